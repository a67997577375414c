/*
 * Robolectric tests that open hashtag pages through the deep-link route shared with
 * TopicFragmentTest, using helpers imported from it. Each test waits for a header view to show the
 * loaded value before checking anything else. The tests cover the two feed tabs, the follow
 * button, the copied share link, and the toast for an unknown id. The follow state is confirmed by
 * reading the hashtag back from the server through HashtagService, not by trusting the button
 * label.
 */
package com.quavitor.chao.module.tag.fragment;

import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.click;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.copiedShareLink;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.list;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.service.HashtagService;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HashtagFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * The fragment host holds the page as its first fragment, and the cast fails with
     * ClassCastException if the link opens some other screen.
     */
    static HashtagFragment openHashtag(String id) {
        return (HashtagFragment) open("chaofakeurl://hashtag/" + id).getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Blocks for the first emission of a direct server request, so the test sees the stored follow
     * state: 1 after following and 0 after unfollowing.
     */
    static int relation(String hashtagId) {
        return HttpManager.getInstance().createApi(HashtagService.class).get(hashtagId).blockingFirst().getRelation();
    }

    @Test
    public void hashtagPageShowsItsTabsAndFollows() throws Exception {
        login("13800000004");
        HashtagFragment page = openHashtag("h1");
        // The name is the signal that the header has loaded, so the count and tab titles are read
        // only after it appears.
        TestServer.waitFor(() -> "#街拍".contentEquals(page.tvName.getText()));
        assertEquals("4", page.tvFollowCount.getText().toString());
        assertEquals("人气", page.mViewPager.getAdapter().getPageTitle(0));
        assertEquals("最新", page.mViewPager.getAdapter().getPageTitle(1));
        assertTrue(page.mFragments.get(1) instanceof HashtagNewestFragment);
        // Each tab is selected first so its feed fragment builds its RecyclerView; mRecyclerView
        // is null until then, which is why the wait checks it before list() reads the adapter.
        for (int tab = 0; tab < 2; tab++) {
            page.mViewPager.setCurrentItem(tab);
            BaseRecyclerViewFragment feed = (BaseRecyclerViewFragment) page.mFragments.get(tab);
            TestServer.waitFor(() -> feed.mRecyclerView != null && list(feed).getData().size() == 4);
        }
        // The newest tab starts with the latest post.
        assertEquals("p10", ((FeedBean) list(page.mFragments.get(1)).getData().get(0)).getPost().getId());

        // One tap follows and the next unfollows; waiting on the label each time lets the request
        // finish before the server is asked.
        click(page.btnEdit);
        TestServer.waitFor(() -> "关注中".contentEquals(page.btnEdit.getText()));
        assertEquals(1, relation("h1"));
        click(page.btnEdit);
        TestServer.waitFor(() -> "关注话题".contentEquals(page.btnEdit.getText()));
        assertEquals(0, relation("h1"));
    }

    @Test
    public void shareCopiesTheHashtagLink() throws Exception {
        HashtagFragment page = openHashtag("h3");
        TestServer.waitFor(() -> "#日落".contentEquals(page.tvName.getText()));
        assertTrue(copiedShareLink(page.ibMore).endsWith("/hashtag/h3"));
    }

    @Test
    public void unknownHashtagShowsTheFailureAndLeavesTheHeader() throws Exception {
        HashtagFragment page = openHashtag("h404");
        // Only the toast's arrival is awaited; the empty name then shows that the failed load left
        // the header text as it started.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("", page.tvName.getText().toString());
    }
}
