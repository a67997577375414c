/*
 * Tests comment threads end to end against the test server, using PostScreens to log in, open
 * links, start the activities a screen hands on to, and tap or long-press views the way a finger
 * would. One test opens a thread from a post's reply summary, likes a reply and posts a new one
 * through InputCommentActivity. One checks that eleven replies arrive in order across pages. One
 * deletes the member's own reply from the long-press menu and then, as another member, replies
 * from that menu and reports through it.
 */
package com.quavitor.chao.module.post.fragment;

import static com.quavitor.chao.module.post.PostScreens.frame;
import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.post.PostScreens.longPress;
import static com.quavitor.chao.module.post.PostScreens.open;
import static com.quavitor.chao.module.post.PostScreens.resume;
import static com.quavitor.chao.module.post.PostScreens.rows;
import static com.quavitor.chao.module.post.PostScreens.start;
import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.request.CommentReq;
import com.quavitor.chao.base.api.service.CommentService;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.post.PostScreens;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.Reports;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static CommentService api() {
        return HttpManager.getInstance().createApi(CommentService.class);
    }

    private static int rowWith(RecyclerView list, String text) {
        // rows() scrolls through every row on each call, so rows off screen are seen too; -1 means
        // no row contains the text.
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        return -1;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        // Throws a NullPointerException if the position is still not laid out after the scroll.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void threadOpensFromThePostAndTakesLikesAndReplies() throws Exception {
        login("13800000003");
        Activity post = open("chaofakeurl://post?post_id=p1");
        RecyclerView detail = post.findViewById(R.id.mRecyclerView);
        // The reply summary row appears once the post's comments load; its layoutReply opens the
        // thread.
        TestServer.waitFor(() -> rowWith(detail, "共 1 条回复") >= 0);
        tap(row(detail, rowWith(detail, "共 1 条回复")).findViewById(R.id.layoutReply));
        // Runs the main looper 250 ms past the tap so the thread's start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Activity thread = start(shadowOf(post).getNextStartedActivity());
        assertTrue(PostScreens.fragment(thread) instanceof CommentListFragment);
        RecyclerView list = thread.findViewById(R.id.mRecyclerView);
        // Row 0 holds the root comment and row 1 holds the reply, as the next assertion checks.
        TestServer.waitFor(() -> rowWith(list, "谢谢，早上六点去的") == 1);
        assertTrue(rows(list).get(0).contains("光线好美"));

        tap(row(list, 1).findViewById(R.id.layoutLike));
        // The whole row text must match, with the like count of 1 between the time and the
        // content, and the server's count must agree.
        TestServer.waitFor(() -> rows(list).get(1).equals("阿木| • 1天前|1|谢谢，早上六点去的"));
        assertEquals(1, api().getComment("c2").blockingFirst().getLike_count());

        tap(row(list, 1).findViewById(R.id.tvDesc));
        Activity input = start(shadowOf(thread).getNextStartedActivity());
        assertTrue(input instanceof InputCommentActivity);
        ((EditText) input.findViewById(R.id.etInput)).setText("我也想去");
        tap(input.findViewById(R.id.btnPublish));
        TestServer.waitFor(input::isFinishing);
        // InputCommentActivity has finished, so the thread is resumed as the system would resume
        // it; the new reply is expected at row 2 at once, with no wait.
        resume(thread);
        assertEquals(2, rowWith(list, "我也想去"));
        CommentsBean sent = api().getReplyComments("c1").blockingFirst().data.get(1);
        assertEquals("我也想去", sent.getContent());
    }

    @Test
    public void repliesComeInOrderWithTheNextPage() throws Exception {
        login("13800000002");
        // Eleven replies, so the last one comes only with the next page, which the second wait
        // below covers.
        for (int i = 1; i <= 11; i++) {
            CommentReq req = new CommentReq();
            req.setContent("回复" + i);
            api().reply("c6", req).blockingFirst();
        }
        Activity thread = open("chaofakeurl://comment/dialogue?comment_id=c6");
        RecyclerView list = thread.findViewById(R.id.mRecyclerView);
        TestServer.waitFor(() -> rowWith(list, "回复10") >= 0);
        TestServer.waitFor(() -> rowWith(list, "回复11") >= 0);
        List<String> rows = rows(list);
        // Oldest first: the first row ends with reply 1 and row 10 ends with reply 11.
        assertTrue(rows.get(0).endsWith("回复1"));
        assertTrue(rows.get(10).endsWith("回复11"));
    }

    @Test
    public void ownReplyIsDeletedAndOthersAreReported() throws Exception {
        login("13800000002");
        for (String text : new String[]{"写错了", "说得对"}) {
            CommentReq req = new CommentReq();
            req.setContent(text);
            api().reply("c5", req).blockingFirst();
        }
        Activity thread = open("chaofakeurl://comment/dialogue?comment_id=c5");
        RecyclerView list = thread.findViewById(R.id.mRecyclerView);
        // This member wrote both replies; the first one must be at row 0 before the long press.
        TestServer.waitFor(() -> rowWith(list, "写错了") == 0);
        longPress(row(list, 0));
        AlertDialog mine = ShadowAlertDialog.getLatestAlertDialog();
        // On the member's own reply, menu item 1 is delete.
        assertEquals("删除", mine.getListView().getAdapter().getItem(1));
        shadowOf(mine).clickOnItem(1);
        TestServer.waitFor(() -> rowWith(list, "写错了") < 0);
        assertEquals(1, api().getReplyComments("c5").blockingFirst().data.size());

        // login first waits for calls still in flight, then switches to a member who did not write
        // these replies.
        login("13800000004");
        Activity other = open("chaofakeurl://comment/dialogue?comment_id=c5");
        RecyclerView others = other.findViewById(R.id.mRecyclerView);
        TestServer.waitFor(() -> rowWith(others, "说得对") == 0);
        longPress(row(others, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A reply from the menu stays in this thread, as a tap on the row does.
        assertEquals("c5", shadowOf(other).getNextStartedActivity().getStringExtra("reply_root_comment_id"));
        longPress(row(others, 0));
        AlertDialog theirs = ShadowAlertDialog.getLatestAlertDialog();
        // On another member's reply, item 1 starts a reply and item 2 reports.
        assertEquals("举报", theirs.getListView().getAdapter().getItem(2));
        shadowOf(theirs).clickOnItem(2);
        TestServer.waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> reports = Reports.taken(TestServer.get());
        JsonObject report = reports.get(reports.size() - 1);
        // The newest report the server has taken must name the remaining reply, with type comment.
        assertEquals(api().getReplyComments("c5").blockingFirst().data.get(0).getId(), report.get("object_id").getAsString());
        assertEquals("comment", report.get("type").getAsString());
    }
}
