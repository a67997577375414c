package com.quavitor.chao.module.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.HomeTestKit;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.module.explore.fragment.ExploreList2Fragment;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The Explore tab of the main screen, opened by a tap on its tab. */
    private static ExploreFragment openExplore() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tabExplore).performClick();
        return explore(activity);
    }

    private static ExploreFragment explore(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExploreFragment) {
                return (ExploreFragment) f;
            }
        }
        throw new AssertionError("no Explore tab");
    }

    /** The page the tab pager shows at this position (FragmentPagerAdapter's tag). */
    private static ExploreList2Fragment page(ExploreFragment explore, int position) {
        return (ExploreList2Fragment) explore.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + explore.viewPager.getId() + ":" + position);
    }

    /** The rows of a page's list; empty while the page has no view yet. */
    private static List<?> rows(Fragment page) {
        if (page == null || page.getView() == null) {
            return java.util.Collections.emptyList();
        }
        RecyclerView rv = page.getView().findViewById(R.id.mRecyclerView);
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    private static String titles(ExploreFragment explore) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < explore.viewPager.getAdapter().getCount(); i++) {
            sb.append(explore.viewPager.getAdapter().getPageTitle(i)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void exploreShowsFeaturedAndCategoryTabs() throws Exception {
        ExploreFragment explore = openExplore();
        TestServer.waitFor(() -> explore.viewPager.getAdapter() != null
                && explore.viewPager.getAdapter().getCount() == 4);
        assertEquals("精选 穿搭 旅行 美食", titles(explore));
        assertEquals("美食", ((TextView) explore.mSmartTabLayout.getTabAt(3).findViewById(R.id.tv)).getText().toString());

        // The featured page lists GET /discover; the first category page GET /feed/new?category_id=cat1.
        TestServer.waitFor(() -> rows(page(explore, 0)).size() == 10);
        explore.viewPager.setCurrentItem(1);
        TestServer.waitFor(() -> !rows(page(explore, 1)).isEmpty());
        boolean recommended = false;
        for (Object row : rows(page(explore, 1))) {
            String topic = ((FeedBean) row).getPost().getTopic().getId();
            assertTrue(topic, topic.equals("t1") || topic.equals("t4"));
            recommended |= ((FeedBean) row).getPost().isIs_editor_recommend();
        }
        // Editors' picks keep their mark in a category; the featured list drops it.
        assertTrue(recommended);
        for (Object row : rows(page(explore, 0))) {
            assertFalse(((FeedBean) row).getPost() != null && ((FeedBean) row).getPost().isIs_editor_recommend());
        }
    }

    @Test
    public void aCategoryPageKeepsItsCategoryWhenTheScreenIsMadeAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tabExplore).performClick();
        TestServer.waitFor(() -> explore(controller.get()).viewPager.getAdapter().getCount() == 4);

        // The system makes the screen again (a rotation, or the process came back): the page of
        // 穿搭 is made from its saved arguments and lists the same category.
        controller.recreate();
        ExploreFragment explore = explore(controller.get());
        explore.viewPager.setCurrentItem(1);
        TestServer.waitFor(() -> !rows(page(explore, 1)).isEmpty());
        for (Object row : rows(page(explore, 1))) {
            String topic = ((FeedBean) row).getPost().getTopic().getId();
            assertTrue(topic, topic.equals("t1") || topic.equals("t4"));
        }
    }

    @Test
    public void aPromotionInTheFeaturedListOpensItsLandingPage() throws Exception {
        ExploreFragment explore = openExplore();
        TestServer.waitFor(() -> rows(page(explore, 0)).size() == 10);
        RecyclerView list = page(explore, 0).getView().findViewById(R.id.mRecyclerView);
        View card = HomeTestKit.show(list, HomeTestKit.indexOf(list, "pr2"), R.id.cvPromotionTwo);
        shadowOf(explore.getActivity()).clearNextStartedActivities();
        HomeTestKit.tap(list, card);
        HomeTestKit.run(300);
        Activity web = PostScreens.start(shadowOf(explore.getActivity()).getNextStartedActivity());
        assertEquals("https://www.app.example/promotion/pr2.html", web.getIntent().getStringExtra(WebActivity.KEY_URL));
    }

    /**
     * Ends a pull on the list the way SwipeRefreshLayout does once its spinner has settled: it calls
     * the OnRefreshListener the page registered (the spinner's animation does not run here).
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void pullRefreshPrependsNewPostsWithTheirCountAndNextPageFollows() throws Exception {
        ExploreFragment explore = openExplore();
        TestServer.waitFor(() -> explore.viewPager.getAdapter().getCount() == 4);
        explore.viewPager.setCurrentItem(1);
        TestServer.waitFor(() -> !rows(page(explore, 1)).isEmpty());
        ExploreList2Fragment outfits = page(explore, 1);
        SwipeRefreshLayout swipe = outfits.getView().findViewById(R.id.mSwipeRefreshLayout);
        int before = rows(outfits).size();

        // Nothing new yet: the pull says so and the list stays.
        pull(swipe);
        TestServer.waitFor(() -> "暂无新内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, rows(outfits).size());

        // Someone posts in a topic of this category; the next pull asks paging.previous for it.
        PostScreens.login("13800000002");
        PostBean post = new PostBean();
        post.setText("explore refresh");
        post.setTopic_id("t1");
        HttpManager.getInstance().createApi(EditorApiService.class).post(post).blockingFirst().close();
        pull(swipe);
        TestServer.waitFor(() -> "为您推荐1条新帖子".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, rows(outfits).size());
        assertEquals("explore refresh", ((FeedBean) rows(outfits).get(0)).getPost().getText());
        assertFalse(swipe.isRefreshing());

        // The featured list now holds eleven posts and two promotions: ten on a page, and the
        // rest come next once the list is scrolled to its end.
        explore.viewPager.setCurrentItem(0);
        ExploreList2Fragment featured = page(explore, 0);
        pull(featured.getView().findViewById(R.id.mSwipeRefreshLayout));
        TestServer.waitFor(() -> "暂无新内容".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = featured.getView().findViewById(R.id.mRecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.waitFor(() -> rows(featured).size() == 13);
    }
}
