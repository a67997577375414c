/*
 * Drives the home feed fragment inside a Robolectric-built MainActivity that talks to TestServer,
 * covering paging, the guest state, pull-to-refresh, likes, bookmarks, card taps, promotion cards,
 * impression tracking and video autoplay. Each test logs in as a seed account and opens the home
 * tab through openHome. It then acts on rows that the HomeTestKit helpers bring on screen, and
 * polls with waitFor until the server or the UI reaches the expected state. Several tests change
 * server data through the API or the UI, such as follows, likes and bookmarks, and each does so
 * under its own account. The post helper reads that data back from the server, so results are
 * checked there and not only on screen.
 */
package com.quavitor.chao.module.main.fragment;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.frames;
import static com.quavitor.chao.HomeTestKit.row;
import static com.quavitor.chao.HomeTestKit.run;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.show;
import static com.quavitor.chao.HomeTestKit.tap;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static com.quavitor.chao.module.post.PostScreens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.tag.fragment.TopicFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Calls TestServer.get() before any test in the class, so the server can answer once the
     * activities start loading; nothing here stops it afterwards.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Builds MainActivity through its lifecycle and takes the first fragment of its manager as the
     * home tab; the cast throws if that fragment is not a HomeFragment. It returns only after the
     * adapter holds at least one item, so callers can index ids straight away.
     */
    private static HomeFragment openHome() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Without this wait the first page could still be loading, and ids() would return an empty
        // list.
        waitFor(() -> adapter(home.mRecyclerView).getData().size() > 0);
        // A moment on screen: what the tabs post when they resume (their video checks) runs.
        run(500);
        settle(home.mRecyclerView);
        return home;
    }

    /**
     * Returns the feed item ids in adapter order. Every item is cast to FeedBean, so any other
     * item type in the data would throw. Promotion cards carry their own ids (pr1, pr2), which is
     * why tests find them with indexOf.
     */
    private static List<String> ids(HomeFragment home) {
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(home.mRecyclerView).getData()) {
            ids.add(((FeedBean) o).getId());
        }
        return ids;
    }

    /**
     * Reads a post directly from the server, bypassing the list, to see what was recorded. The
     * reply arrives asynchronously through the app's schedulers, and waitFor polls until either
     * branch adds an entry. An error stores null, so a failed request shows up as a
     * NullPointerException in the caller's isIs_like check.
     */
    private static PostBean post(String id) throws Exception {
        List<PostBean> got = new ArrayList<>();
        HttpManager.getInstance().createApi(PostService.class).getPost(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(o -> got.add((PostBean) o), e -> got.add(null));
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void followFeedLoadsTheNextPageAsTheListScrolls() throws Exception {
        login("13800000003");
        // Lily also follows 吃货老王 and Momo: thirteen feed items (two promotions), three more than a page.
        for (String m : new String[]{"m4", "m5"}) {
            List<Object> done = new ArrayList<>();
            HttpManager.getInstance().createApi(MemberService.class).follow(m)
                    .compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(done::add, done::add);
            waitFor(() -> !done.isEmpty());
        }
        HomeFragment home = openHome();
        // A page holds ten items: the 13 items arrive as 10 now and 3 later, newest first, with
        // p10 on top.
        assertEquals(10, ids(home).size());
        assertEquals("p10", ids(home).get(0));

        // Scrolling to the last loaded row (index 9) makes the list request the next page. The
        // count then grows to 10 + 3 = 13, and the oldest post, p1, sits at index 12.
        home.mRecyclerView.scrollToPosition(adapter(home.mRecyclerView).getItemCount() - 1);
        settle(home.mRecyclerView);
        waitFor(() -> ids(home).size() == 13);
        assertEquals("p1", ids(home).get(12));
        // p1's two pictures: the counter reads 1/2, with no padding.
        assertEquals("1/2", ((TextView) show(home.mRecyclerView, 12, R.id.pageIndicator)).getText().toString());
    }

    @Test
    public void guestSeesTheLoginStateWhoseButtonOpensLogin() throws Exception {
        // LoginManager is one object for the whole run: it still holds another test's login.
        com.quavitor.chao.module.account.LoginManager.getInstance().logout();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Discards whatever was started during setup, so the later getNextStartedActivity call
        // reads only the start caused by the button click.
        shadowOf(activity).getNextStartedActivity();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        run(100);

        // With no session the list stays empty, and the empty view shows a login title and a
        // visible button instead.
        assertTrue(adapter(home.mRecyclerView).getData().isEmpty());
        TextView title = home.getView().findViewById(R.id.tvEmptyTitle);
        View button = home.getView().findViewById(R.id.btnEmpty);
        assertEquals("尚未登录", title.getText().toString());
        assertTrue(button.isShown());
        button.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void pullToRefreshShowsWhatIsNew() throws Exception {
        login("13800000004");
        HomeFragment home = openHome();
        // The follow of m2 below is what brings p10 into this account's feed. It changes only the
        // server; the list already on screen stays as it is, so p10 can reach the top only through
        // a refresh.
        assertFalse(ids(home).contains("p10"));
        List<Object> done = new ArrayList<>();
        HttpManager.getInstance().createApi(MemberService.class).follow("m2")
                .compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(done::add, done::add);
        waitFor(() -> !done.isEmpty());

        // A finger pulls the list down from its top and lets go.
        View pull = home.mSwipeRefreshLayout;
        // The gesture is a down at y=10, moves every 60 px from 30 to 630, and an up at 630 after
        // 700 ms. The 620 px pull has to reach the layout's trigger distance, or isRefreshing
        // stays false on release.
        long t = android.os.SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 630; y += 60) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, x, 630, 0));
        assertTrue(home.mSwipeRefreshLayout.isRefreshing());
        frames(pull, 1000);
        // The refresh outcome is awaited in order: first p10 on top, then the spinner stopping.
        waitFor(() -> ids(home).get(0).equals("p10"));
        waitFor(() -> !home.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void likeAndUnlikeFromTheCard() throws Exception {
        login("13800000001");
        HomeFragment home = openHome();
        assertEquals("p10", ids(home).get(0));
        View like = show(home.mRecyclerView, 0, R.id.ibLike);

        // For the count to read 1 after the like, p10 must start this test with no likes. The
        // second tap on the same button reverses the like on the server.
        tap(home.mRecyclerView, like);
        run(300);
        waitFor(() -> post("p10").isIs_like());
        waitFor(() -> "1".equals(((TextView) row(home.mRecyclerView, 0).findViewById(R.id.tvLikeCount)).getText().toString()));
        // The toast is matched against the whole LIKE_RESPONSE set, not one fixed text.
        assertTrue(java.util.Arrays.asList(com.quavitor.chao.common.CommonUtils.LIKE_RESPONSE)
                .contains(ShadowToast.getTextOfLatestToast()));

        tap(home.mRecyclerView, like);
        run(300);
        waitFor(() -> !post("p10").isIs_like());
    }

    @Test
    public void doubleTapOnThePictureLikesOnceAndPlaysTheAnimation() throws Exception {
        login("13800000005");
        HomeFragment home = openHome();
        assertEquals("p10", ids(home).get(0));
        View pager = show(home.mRecyclerView, 0, R.id.mViewPager);
        View heart = row(home.mRecyclerView, 0).findViewById(R.id.lottieAnimationView);

        // Two taps 100 ms apart.
        tap(home.mRecyclerView, pager);
        // With taps 100 ms apart, the second one counts as a double tap. The heart is visible at
        // once, before the server has replied.
        run(100);
        tap(home.mRecyclerView, pager);
        assertEquals(View.VISIBLE, heart.getVisibility());
        waitFor(() -> post("p10").isIs_like());
        frames(pager, 1500);
        // After 1500 ms of frames the animation has ended, and the heart is hidden as INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, heart.getVisibility());
        // No single tap went through: the viewer did not open.
        assertEquals(null, shadowOf(home.getActivity()).getNextStartedActivity());

        // A double tap never unlikes.
        tap(home.mRecyclerView, pager);
        // A second double tap on a post that is already liked leaves both the local FeedBean and
        // the server flag set to liked.
        run(100);
        tap(home.mRecyclerView, pager);
        run(300);
        assertTrue(((FeedBean) adapter(home.mRecyclerView).getData().get(0)).getPost().isIs_like());
        assertTrue(post("p10").isIs_like());
    }

    @Test
    public void bookmarkTogglesFromTheCard() throws Exception {
        login("13800000002");
        HomeFragment home = openHome();
        // p7 is looked up by id because its position depends on the feed order. It starts
        // bookmarked, so the first tap removes the bookmark and the second restores it; each step
        // is confirmed on the server and by the toast.
        View mark = show(home.mRecyclerView, ids(home).indexOf("p7"), R.id.ibMark);
        // 阿木 bookmarked 黄浦江的日落 (p7) in the seed.
        tap(home.mRecyclerView, mark);
        run(300);
        waitFor(() -> !post("p7").isIs_bookmark());
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        tap(home.mRecyclerView, mark);
        run(300);
        waitFor(() -> post("p7").isIs_bookmark());
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardTapsOpenTheMemberTopicViewerCommentsAndShare() throws Exception {
        login("13800000002");
        HomeFragment home = openHome();
        MainActivity activity = (MainActivity) home.getActivity();
        // Every tap here except the last goes to p2's row. Each getNextStartedActivity call takes
        // one start from the queue, so each assertion reads only the start caused by the tap just
        // before it.
        int p = ids(home).indexOf("p2");
        tap(home.mRecyclerView, show(home.mRecyclerView, p, R.id.ivAvatar));
        run(300);
        assertEquals("chaofakeurl://memberProfile?member_id=m3",
                shadowOf(activity).getNextStartedActivity().getDataString());

        tap(home.mRecyclerView, show(home.mRecyclerView, p, R.id.layoutTopic));
        run(300);
        assertEquals("chaofakeurl://topic/t2", shadowOf(activity).getNextStartedActivity().getDataString());

        tap(home.mRecyclerView, show(home.mRecyclerView, p, R.id.mViewPager));
        run(300);
        assertEquals(com.quavitor.chao.module.viewer.ViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(home.mRecyclerView, show(home.mRecyclerView, p, R.id.tvEmoji1));
        run(300);
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.quavitor.chao.module.comment.InputCommentActivity.class.getName(), comment.getComponent().getClassName());

        // Share opens a dialog instead of an activity, and the dialog is dismissed before the next
        // tap.
        tap(home.mRecyclerView, show(home.mRecyclerView, p, R.id.ibShare));
        run(300);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // The comment area opens CommentFragment inside MainActivity, looked up by its simple
        // class name as tag, rather than starting another activity.
        tap(home.mRecyclerView, show(home.mRecyclerView, ids(home).indexOf("p1"), R.id.layoutComment));
        run(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CommentFragment.class.getSimpleName()));
    }

    @Test
    public void promotionCardsShowTheirPictureAndButtonAndOpenTheirLandingPages() throws Exception {
        login("13800000002");
        HomeFragment home = openHome();
        MainActivity activity = (MainActivity) home.getActivity();
        // Without a button: a tap opens its app link, the topic page.
        int one = ids(home).indexOf("pr1");
        View card = show(home.mRecyclerView, one, R.id.cvPromotionOne);
        ImageView picture = row(home.mRecyclerView, one).findViewById(R.id.imageView);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals("潮人街拍大赛", ((TextView) row(home.mRecyclerView, one).findViewById(R.id.tvTitle)).getText().toString());
        tap(home.mRecyclerView, card);
        run(300);
        Activity topic = PostScreens.start(shadowOf(activity).getNextStartedActivity());
        assertTrue(PostScreens.fragment(topic) instanceof TopicFragment);

        // With a button in its colours: a tap opens its web page.
        int two = ids(home).indexOf("pr2");
        card = show(home.mRecyclerView, two, R.id.cvPromotionTwo);
        View row = row(home.mRecyclerView, two);
        ImageView background = row.findViewById(R.id.imageView);
        waitFor(() -> background.getDrawable() != null);
        assertEquals("秋冬新品上市", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("潮流好物，限时八折", ((TextView) row.findViewById(R.id.tvSubtitle)).getText().toString());
        Button join = row.findViewById(R.id.btnJoin);
        assertEquals("去看看", join.getText().toString());
        assertEquals(0xffe63946, ((ColorDrawable) join.getBackground()).getColor());
        assertEquals(Color.WHITE, join.getCurrentTextColor());
        tap(home.mRecyclerView, card);
        run(300);
        Activity web = PostScreens.start(shadowOf(activity).getNextStartedActivity());
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("https://www.app.example/promotion/pr2.html", web.getIntent().getStringExtra(WebActivity.KEY_URL));
    }

    @Test
    public void shownCardsAreCountedAsImpressions() throws Exception {
        login("13800000001");
        HomeFragment home = openHome();
        // After 3100 ms of screen time, the server's tracked events are polled for p10's
        // impression, tagged with the follow feed.
        run(3100);
        waitFor(() -> TestServer.get().trackedEvents().contains("impression homeFeed?type=follow p10"));
    }

    /**
     * A finger drags the list up by dy and lets go without a fling.
     */
    private static void drag(View list, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // dy is the whole upward distance: the finger starts dy/2 below the centre and moves dy/10
        // every 200 ms. With dy=40 it runs from centre+20 to centre-20 over 2000 ms, and the up
        // comes 200 ms after the last move, so the motion is too slow to leave fling velocity.
        float y = list.getHeight() / 2f + dy / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 200, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2200, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    @Test
    public void aVideoPlaysWhenTheListStopsOnItAndStopsWhenScrolledAway() throws Exception {
        login("13800000001");
        HomeFragment home = openHome();
        // p4 carries the video. After the list stops with p4 on screen, the player is read from
        // the tag of its vv view. GSYVideoManager's listener being that same player shows it is
        // the one playing.
        int video = ids(home).indexOf("p4");
        show(home.mRecyclerView, video, R.id.vv);
        drag(home.mRecyclerView, 40);
        run(100);
        com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer player =
                (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) row(home.mRecyclerView, video).findViewById(R.id.vv).getTag();
        assertEquals(player, com.shuyu.gsyvideoplayer.GSYVideoManager.instance().listener());
        assertEquals(com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Back at position 0, with p4 off screen, another stopped drag leaves no listener and
        // takes the player out of its playing state.
        home.mRecyclerView.scrollToPosition(0);
        settle(home.mRecyclerView);
        drag(home.mRecyclerView, 40);
        run(100);
        assertEquals(null, com.shuyu.gsyvideoplayer.GSYVideoManager.instance().listener());
        assertFalse(player.isInPlayingState());
    }
}
