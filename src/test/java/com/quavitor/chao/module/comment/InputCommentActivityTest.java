/*
 * Tests the comment input screen against the local server, opening posts through deep links with
 * PostScreens and reading the post list's rows as pipe-joined text. It covers a comment written
 * from a post, a reply to a comment and a guest sent to log in first. It also checks that a draft
 * is kept per post and that the server refuses a blank comment. After the input finishes, the post
 * screen is resumed so its list shows the result, and the newest comments are also fetched from
 * the server with a blocking call.
 */
package com.quavitor.chao.module.comment;

import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.post.PostScreens.open;
import static com.quavitor.chao.module.post.PostScreens.resume;
import static com.quavitor.chao.module.post.PostScreens.rows;
import static com.quavitor.chao.module.post.PostScreens.start;
import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputCommentActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static List<CommentsBean> newest(String postId) {
        // Passes the post id as both arguments; the test below relies on the comment just sent
        // being first in data.
        return HttpManager.getInstance().createApi(PostService.class).getPostComment(postId, postId).blockingFirst().data;
    }

    private static boolean shows(RecyclerView list, String text) {
        // Matches by substring over the whole joined row, so a row counts if any of its fields
        // contains the text.
        for (String row : rows(list)) if (row.contains(text)) return true;
        return false;
    }

    @Test
    public void commentWrittenFromThePostShowsInItsList() throws Exception {
        login("13800000002");
        Activity host = open("chaofakeurl://post?post_id=p7");
        RecyclerView list = host.findViewById(R.id.mRecyclerView);
        // Comments load after the screen opens, so this waits until a known comment is shown.
        TestServer.waitFor(() -> shows(list, "这个颜色绝了"));

        tap(host.findViewById(R.id.layoutInput));
        InputCommentActivity input = (InputCommentActivity) start(shadowOf(host).getNextStartedActivity());
        // Publish stays hidden until the field has text.
        assertEquals(View.GONE, input.btnPublish.getVisibility());
        assertEquals("添加评论", input.etInput.getHint().toString());

        input.etInput.setText("夕阳真好");
        // The emoji button appends its emoji after the typed text.
        tap(input.tvEmoji2);
        assertEquals("夕阳真好👍", input.etInput.getText().toString());
        assertEquals(View.VISIBLE, input.btnPublish.getVisibility());
        tap(input.btnPublish);
        TestServer.waitFor(input::isFinishing);
        // Resuming the post screen makes its list show the new comment that the row check reads.
        resume(host);

        assertEquals("夕阳真好👍", newest("p7").get(0).getContent());
        // Row fields are section, author, time and content.
        assertTrue(rows(list).contains("最新评论|阿木| • 刚刚|夕阳真好👍"));
    }

    private static int commentCount(String postId) {
        return HttpManager.getInstance().createApi(PostService.class).getPost(postId).blockingFirst().getCounter().getComment();
    }

    private static InputCommentActivity input(String postId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCommentActivity.class);
        intent.putExtra("post_id", postId);
        return (InputCommentActivity) start(intent);
    }

    @Test
    public void sendCommentLinkAsksAGuestToLogInFirst() throws Exception {
        LoginManager.getInstance().logout();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("chaofakeurl://sendComment?post_id=p5"));
        Activity scheme = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        // A guest following the link is sent to LoginActivity with a toast instead of the input
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录才可继续操作", ShadowToast.getTextOfLatestToast());

        login("13800000003");
        Activity opened = open("chaofakeurl://sendComment?post_id=p5");
        assertTrue(opened instanceof InputCommentActivity);
        assertEquals("添加评论", ((InputCommentActivity) opened).etInput.getHint().toString());
    }

    @Test
    public void draftIsKeptForItsPostUntilSent() throws Exception {
        login("13800000003");
        InputCommentActivity first = input("p5");
        first.etInput.setText("还没写完");
        // Closing the keyboard closes the input (KeyboardState), through finish().
        first.finish();

        // Another post opens empty while reopening p5 restores its text, so drafts are kept per
        // post id.
        assertEquals("", input("p6").etInput.getText().toString());
        assertEquals("还没写完", input("p5").etInput.getText().toString());
    }

    @Test
    public void blankCommentIsRefusedAndTheInputStays() throws Exception {
        login("13800000003");
        InputCommentActivity input = input("p5");
        assertEquals(View.GONE, input.btnPublish.getVisibility());
        input.etInput.setText("   ");
        // Spaces alone are enough to show publish, but the server refuses them.
        assertEquals(View.VISIBLE, input.btnPublish.getVisibility());
        tap(input.btnPublish);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        // The refused text stays in the field and the post's comment counter is still 0.
        assertEquals("   ", input.etInput.getText().toString());
        assertEquals(0, commentCount("p5"));
    }

    @Test
    public void replyToACommentShowsUnderIt() throws Exception {
        login("13800000005");
        Activity host = open("chaofakeurl://post?post_id=p3");
        RecyclerView list = host.findViewById(R.id.mRecyclerView);
        // Post, comments and related posts load apart; the rows settle once all three are in.
        TestServer.waitFor(() -> shows(list, "下次还去！") && shows(list, "半夜的火锅最香") && shows(list, "相关推荐"));
        // Finds the comment's row by its exact text, then scrolls and runs a frame so its view
        // holder exists before the tap.
        int row = rows(list).indexOf("最新评论|Lily| • 1天前|下次还去！");
        list.scrollToPosition(row);
        PostScreens.frame();
        // Tapping a comment's text opens the input as a reply to it.
        tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvDesc));

        InputCommentActivity input = (InputCommentActivity) start(shadowOf(host).getNextStartedActivity());
        // The quoted comment fills in asynchronously.
        TestServer.waitFor(() -> "下次还去！".equals(input.tvComment.getText().toString()));
        assertEquals(View.VISIBLE, input.layoutReplyComment.getVisibility());
        assertEquals("Lily", input.tvName.getText().toString());
        assertEquals("回复 Lily：", input.etInput.getHint().toString());
        input.etInput.setText("一起去");
        tap(input.btnPublish);
        TestServer.waitFor(input::isFinishing);
        resume(host);

        // The reply appears nested under its comment, with a reply count of 1.
        assertTrue(rows(list).contains("最新评论|Lily| • 1天前|下次还去！|Momo:一起去|共 1 条回复"));
    }
}
