/*
 * Robolectric tests that drive the post detail screen against the test server. Each test opens a
 * post through its route link and waits until the adapter holds both the post and at least one
 * related card. It then taps, long-presses or scrolls rows and checks the adapter's list, the
 * views and the server's own copy of the post. The helpers read the adapter's data by bean type.
 * Login state is set per test through PostScreens.login or LoginManager, so a test depends only on
 * the seed member it logs in as.
 */
package com.quavitor.chao.module.post.fragment;

import static com.quavitor.chao.module.post.PostScreens.frame;
import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.post.PostScreens.longPress;
import static com.quavitor.chao.module.post.PostScreens.open;
import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CardBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.CommodityBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.request.CommentReq;
import com.quavitor.chao.base.api.service.CommentService;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.homefeed.adapter.HomeImagePagerAdapter;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.post.model.EmptyCommentBean;
import com.quavitor.chao.module.post.model.ExpandBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDetailFragmentTest {

    @BeforeClass
    public static void startServer() {
        // JUnit runs this once, before any test in the class; every test afterwards reaches data
        // through TestServer and the HttpManager services.
        TestServer.get();
    }

    /**
     * Opens the post the way a link would, checks that it lands in FragmentHostActivity, and only
     * returns once the first load has filled the adapter. The post id is appended to the query
     * unescaped.
     */
    private static PostDetailFragment openPost(String postId) throws Exception {
        Activity host = open("chaofakeurl://post?post_id=" + postId);
        assertTrue(host instanceof FragmentHostActivity);
        PostDetailFragment f = PostScreens.fragment(host);
        // Waiting for a CardBean as well as the post matters because the tests count and index
        // related rows straight after opening; the post alone can arrive before the related list.
        TestServer.waitFor(() -> f.mAdapter.getPostBean() != null && has(f, CardBean.class));
        // Runs a frame so the recycler view lays out the loaded rows before a test looks up view
        // holders.
        frame();
        return f;
    }

    private static boolean has(PostDetailFragment f, Class<?> type) {
        // Returns on the first bean of the type, so the scan is only as long as the earliest
        // match.
        for (BaseBean b : f.mAdapter.getData()) if (type.isInstance(b)) return true;
        return false;
    }

    private static List<String> comments(PostDetailFragment f) {
        List<String> out = new ArrayList<>();
        for (BaseBean b : f.mAdapter.getData()) {
            // Each comment becomes "section title:content"; a comment without a section title
            // prints as "null:…" through string concatenation, which the expected lists rely on.
            if (b instanceof CommentsBean) out.add(((CommentsBean) b).getShowSectionTitle() + ":" + ((CommentsBean) b).getContent());
        }
        return out;
    }

    private static PostBean serverPost(String id) {
        // Blocks for the server's own record, so assertions check what was saved, not what the
        // fragment shows.
        return HttpManager.getInstance().createApi(PostService.class).getPost(id).blockingFirst();
    }

    private static View row(PostDetailFragment f, int position) {
        // Scrolls and runs a frame first, because findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, and .itemView would then throw.
        f.mRecyclerView.scrollToPosition(position);
        frame();
        return f.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int indexOf(PostDetailFragment f, Class<?> type) {
        List<BaseBean> data = f.mAdapter.getData();
        // Gives the first index of the type, or -1 when none is present; tests assert -1 to prove
        // a row was removed.
        for (int i = 0; i < data.size(); i++) if (type.isInstance(data.get(i))) return i;
        return -1;
    }

    private static int count(PostDetailFragment f, Class<?> type) {
        int n = 0;
        for (BaseBean b : f.mAdapter.getData()) if (type.isInstance(b)) n++;
        return n;
    }

    @Test
    public void postDetailShowsThePostCommentsAndRelatedAndActs() throws Exception {
        login("13800000004");
        PostDetailFragment f = openPost("p1");

        assertEquals("阿木", f.tvName.getText().toString());
        assertEquals(View.VISIBLE, f.btnFollow.getVisibility());
        assertTrue(f.mAdapter.getData().get(0) instanceof PostBean);
        // Featured (liked) comments first, then the newest ones.
        assertEquals(Arrays.asList("热门评论:光线好美", "最新评论:求相机型号", "null:光线好美"), comments(f));
        assertTrue(has(f, CardBean.class));

        // Reads the starting like state first, so the check holds whichever way the seed post
        // starts, then waits for the flip and checks that the server agrees.
        boolean liked = f.mAdapter.getPostBean().isIs_like();
        tap(f.layoutLike);
        TestServer.waitFor(() -> f.mAdapter.getPostBean().isIs_like() != liked);
        assertEquals(!liked, serverPost("p1").isIs_like());

        tap(f.ibMark);
        TestServer.waitFor(() -> f.mAdapter.getPostBean().isIs_bookmark());
        assertTrue(serverPost("p1").isIs_bookmark());

        tap(f.btnFollow);
        // A successful follow hides the button, and the server's author relation becomes 1.
        TestServer.waitFor(() -> f.btnFollow.getVisibility() == View.GONE);
        assertEquals(1, serverPost("p1").getAuthor().getRelation());

        tap(f.layoutShare);
        // Sharing opens a dialog; the wait passes only once that dialog is actually showing.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachPictureOfThePostShows() throws Exception {
        ViewPager pager = row(openPost("p1"), 0).findViewById(R.id.mViewPager);
        // Post p1 has two pictures, so the pager holds two pages; each picture is waited on until
        // its image has loaded.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView picture = pager.getChildAt(i).findViewById(R.id.iv);
            TestServer.waitFor(() -> picture.getDrawable() != null);
        }
    }

    @Test
    public void tappingThePostTogglesPhotoTagsOrTheVideoSound() throws Exception {
        PostDetailFragment photo = openPost("p1");
        View content = row(photo, 0).findViewById(R.id.layoutContent);
        ViewPager pager = content.findViewById(R.id.mViewPager);
        // The adapter's primary item is the page in view, and it holds the tag layout for that
        // picture.
        ViewGroup tags = ((HomeImagePagerAdapter) pager.getAdapter()).getPrimaryItem().findViewById(R.id.mRandomDragTagLayout);
        assertEquals(1, tags.getChildCount());
        assertEquals(View.VISIBLE, tags.getChildAt(0).getVisibility());
        tap(content);
        // Advances the main looper by 250 ms so that work the tap posted with a delay runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.INVISIBLE, tags.getChildAt(0).getVisibility());

        PostDetailFragment video = openPost("p4");
        // Reads the mute flag before the tap, so the test expects the opposite value whatever the
        // player's starting state is.
        boolean muted = GSYVideoManager.instance().isNeedMute();
        tap(row(video, 0).findViewById(R.id.layoutContent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(!muted, GSYVideoManager.instance().isNeedMute());
    }

    @Test
    public void shopItemsExpandAndOpenOutsideTheApp() throws Exception {
        PostDetailFragment f = openPost("p1");
        // The first load shows two shop items plus an expand row of type 1; tapping that row shows
        // the third item and removes the expand row.
        assertEquals(2, count(f, CommodityBean.class));
        ImageView picture = row(f, indexOf(f, CommodityBean.class)).findViewById(R.id.ivAvatar);
        TestServer.waitFor(() -> picture.getDrawable() != null);
        int expand = indexOf(f, ExpandBean.class);
        assertEquals(1, ((ExpandBean) f.mAdapter.getItem(expand)).getType());

        tap(row(f, expand));
        assertEquals(3, count(f, CommodityBean.class));
        assertEquals(-1, indexOf(f, ExpandBean.class));

        tap(row(f, indexOf(f, CommodityBean.class)));
        // Tapping a shop item starts an ACTION_VIEW intent carrying the item's URL instead of a
        // screen inside the app.
        Intent shop = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.app.example/item/1", shop.getDataString());
    }

    @Test
    public void newestCommentsGoOnToTheNextPage() throws Exception {
        login("13800000005");
        CommentService api = HttpManager.getInstance().createApi(CommentService.class);
        // Eleven comments make one more than the first page holds: the page shows ten plus an
        // expand row of type 2.
        for (int i = 1; i <= 11; i++) {
            CommentReq req = new CommentReq();
            req.setContent("第" + i + "条");
            api.comment("p9", req).blockingFirst();
        }
        PostDetailFragment f = openPost("p9");
        TestServer.waitFor(() -> count(f, CommentsBean.class) == 10);
        int expand = indexOf(f, ExpandBean.class);
        assertEquals(2, ((ExpandBean) f.mAdapter.getItem(expand)).getType());

        tap(row(f, expand));
        TestServer.waitFor(() -> count(f, CommentsBean.class) == 11);
        assertEquals(-1, indexOf(f, ExpandBean.class));
        // After loading, the newest comment comes first with the newest-comments title, and the
        // eleventh row is the oldest one, which has no section title.
        assertEquals("最新评论:第11条", comments(f).get(0));
        assertEquals("null:第1条", comments(f).get(10));
    }

    @Test
    public void aNewCommentAndTheNextRelatedPageComeAsNewRows() throws Exception {
        login("13800000002");
        // Thirty new posts give the related list more than one page, so scrolling to the end has a
        // next page to load; close() releases each response body.
        for (int i = 1; i <= 30; i++) {
            PostBean post = new PostBean();
            post.setText("相关" + i);
            HttpManager.getInstance().createApi(EditorApiService.class).post(post).blockingFirst().close();
        }
        PostDetailFragment f = openPost("p4");
        // The rows the list knows of, as it counts them from the adapter's reports.
        int[] known = {f.mAdapter.getItemCount()};
        // The observer only adds inserted ranges and subtracts removed ones, so known matches
        // getItemCount only if every change was reported as inserts or removes. For example, 20
        // known rows plus one inserted comment gives 21, while a full data-set refresh would leave
        // known at 20.
        f.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                known[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                known[0] -= count;
            }
        });

        CommentReq req = new CommentReq();
        req.setContent("刚发的");
        // Posts the comment the server returned under the event key the fragment listens on, just
        // as the comment screen would after sending.
        EventManager.post("KEY_AFTER_COMMENT", HttpManager.getInstance().createApi(CommentService.class).comment("p4", req).blockingFirst());
        TestServer.waitFor(() -> comments(f).contains("最新评论:刚发的"));
        assertEquals(f.mAdapter.getItemCount(), known[0]);

        int cards = count(f, CardBean.class);
        // Scrolling to the last row starts the load of the next related page; the wait passes once
        // more cards than before are present.
        f.mRecyclerView.scrollToPosition(f.mAdapter.getItemCount() - 1);
        frame();
        TestServer.waitFor(() -> count(f, CardBean.class) > cards);
        assertEquals(f.mAdapter.getItemCount(), known[0]);
    }

    @Test
    public void ownCommentIsDeletedFromItsLongPressMenu() throws Exception {
        login("13800000003");
        PostDetailFragment f = openPost("p3");
        TestServer.waitFor(() -> count(f, CommentsBean.class) == 1);
        // The long-press menu of the member's own comment has delete at index 1; clicking it
        // removes the row and brings the server's comment counter to 0.
        longPress(row(f, indexOf(f, CommentsBean.class)));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);
        TestServer.waitFor(() -> count(f, CommentsBean.class) == 0);
        assertEquals(0, serverPost("p3").getCounter().getComment());
    }

    @Test
    public void doubleTapOnlyEverLikes() throws Exception {
        login("13800000005");
        PostDetailFragment f = openPost("p3");
        assertFalse(f.mAdapter.getPostBean().isIs_like());
        View content = row(f, 0).findViewById(R.id.layoutContent);
        // Two taps in a row form a double tap, which likes the post; the count then reads "2".
        tap(content);
        tap(content);
        TestServer.waitFor(() -> f.mAdapter.getPostBean().isIs_like());
        assertTrue(serverPost("p3").isIs_like());
        assertEquals("2", f.tvLikeCount.getText().toString());

        // The wait ends the first gesture, so the next two taps are a new double tap, and that
        // second double tap must leave the like in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tap(content);
        tap(content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(f.mAdapter.getPostBean().isIs_like());
        assertTrue(serverPost("p3").isIs_like());
    }

    @Test
    public void postWithoutCommentsOffersTheFirstOne() throws Exception {
        LoginManager.getInstance().logout();
        PostDetailFragment f = openPost("p5");
        int empty = indexOf(f, EmptyCommentBean.class);
        // The empty-comment row is expected to sit directly below its section title, so index
        // empty - 1 is that title.
        assertEquals("评论", ((TitleBean) f.mAdapter.getItem(empty - 1)).getText());
        tap(row(f, empty).findViewById(R.id.tvAddComment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // A guest tapping "add comment" gets a toast and is sent to LoginActivity.
        assertEquals("登录才可继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same row opens InputCommentActivity and passes the post's id as
        // the post_id extra.
        login("13800000002");
        tap(row(f, empty).findViewById(R.id.tvAddComment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent input = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(InputCommentActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("p5", input.getStringExtra("post_id"));
    }
}
