/*
 * Robolectric tests for the search screen, always entered the way a link is: SchemeFilterActivity
 * receives the route intent, and SearchActivity is built from the intent it starts. The tests
 * check trending words, suggestions as text is typed, the search history and the four result tabs,
 * all against the test server. The result tabs are fragments in a ViewPager, found by the tag a
 * FragmentPagerAdapter gives them. A tab's rows are read from its BaseQuickAdapter once the page
 * and its view exist.
 */
package com.quavitor.chao.module.search;

import static com.quavitor.chao.HomeTestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.SearchSuggestBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.search.manager.HistoryManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The route link opened the way the system does: SchemeFilterActivity hands it to the router. */
    private static SearchActivity open(Intent link) {
        // The filter activity is built with the link, and the intent it starts is taken from its
        // shadow; SearchActivity is then built from that routed intent, so whatever the router put
        // on it is kept.
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent routed = shadowOf(filter).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), routed.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, routed).setup().get();
    }

    private static SearchActivity openSearch() {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("chaofakeurl://search")));
    }

    private static RecyclerView list(SearchActivity search, int tab) {
        Fragment page = search.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + search.mViewPager.getId() + ":" + tab);
        // Null until the page's fragment exists and has created its view.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.mRecyclerView);
    }

    private static List<?> rows(SearchActivity search, int tab) {
        RecyclerView list = list(search, tab);
        // An empty list for a tab not yet made lets waitFor conditions poll without a null check.
        return list == null ? Collections.emptyList() : ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /** A tap on a bound button; ButterKnife lets the next tap through once the main looper runs. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a query and presses the keyboard's search key. */
    private static void search(SearchActivity search, String query) {
        search.etSearch.setText(query);
        // Calls onEditorAction directly with the search action, the same path a keyboard key
        // takes; nothing waits for the results here.
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFromTheExploreListShowsTrendsSuggestionsAndResultTabs() throws Exception {
        PostScreens.login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tabExplore).performClick();
        View box = main.findViewById(R.id.viewPager).findViewById(R.id.etSearch);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) is dispatched, because the search box opens the search
        // link on touch rather than on a click.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent link = shadowOf(main).getNextStartedActivity();
        // Started intents without data are skipped until the first one carrying a URI, which is
        // the search link.
        while (link != null && link.getData() == null) {
            link = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("chaofakeurl://search", link.getData().toString());
        SearchActivity search = open(link);

        // Trending searches from GET /search/trend.
        TestServer.waitFor(() -> search.tagFlowLayout.getChildCount() > 0);
        assertEquals(View.VISIBLE, search.layoutTrend.getVisibility());
        assertEquals(View.GONE, search.layoutTab.getVisibility());

        // Typing asks GET /search_suggest: the query's counts per kind, then matching names.
        search.etSearch.setText("吃");
        assertEquals(View.VISIBLE, search.layoutSuggest.getVisibility());
        // Waits for at least three suggestions; the first holds the typed text itself with the
        // post source type, and its row shows the post count.
        TestServer.waitFor(() -> search.mSearchSuggestBeans.size() >= 3);
        SearchSuggestBean first = search.mSearchSuggestBeans.get(0);
        assertEquals("吃", first.getText());
        assertEquals("post", first.getSource_type());
        TestServer.waitFor(() -> search.mRecyclerView.getChildCount() > 0);
        assertEquals("2篇帖子", ((TextView) search.mRecyclerView.getChildAt(0).findViewById(R.id.tvRight)).getText().toString());

        // The search key fills the four result tabs.
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.layoutTab.getVisibility());
        assertEquals(View.GONE, search.layoutSuggest.getVisibility());
        // (A tab may still show the last search of an earlier screen until its answer comes.)
        TestServer.waitFor(() -> rows(search, 0).size() == 2
                && "m4".equals(((FeedBean) rows(search, 0).get(0)).getPost().getAuthor().getId())
                && "m4".equals(((FeedBean) rows(search, 0).get(1)).getPost().getAuthor().getId())
                && rows(search, 1).size() == 1 && rows(search, 2).size() == 1 && rows(search, 3).isEmpty());
        assertEquals("深夜食堂", ((TopicBean) rows(search, 2).get(0)).getName());

        // Members: follow 吃货老王 from the row's own button.
        search.mViewPager.setCurrentItem(1);
        MembersBean member = (MembersBean) rows(search, 1).get(0);
        assertEquals("m4", member.getId());
        assertEquals(0, member.getRelation());
        RecyclerView members = list(search, 1);
        TestServer.waitFor(() -> members.getChildCount() > 0);
        TextView follow = members.getChildAt(0).findViewById(R.id.btnFollow);
        assertEquals("关注", follow.getText().toString());
        tap(members, follow);
        // The follow updates the member bean itself, so the wait reads the relation straight from
        // the object taken before the tap.
        TestServer.waitFor(() -> member.getRelation() == 1);
        TestServer.waitFor(() -> "已关注".equals(((TextView) members.getChildAt(0).findViewById(R.id.btnFollow)).getText().toString()));
        // Tapped again, the button unfollows.
        tap(members, members.getChildAt(0).findViewById(R.id.btnFollow));
        TestServer.waitFor(() -> member.getRelation() == 0);
    }

    @Test
    public void historyKeepsTheNineNewestWithoutRepeatsAndClears() throws Exception {
        PostScreens.login("13800000003");
        SearchActivity search = openSearch();
        click(search.findViewById(R.id.ibClear));
        assertEquals(View.GONE, search.layoutHistory.getVisibility());

        // A worked case: searching h1 to h10 and then h8 again keeps nine entries. h1 is dropped
        // as the oldest, and the repeated h8 moves to the front instead of being added twice.
        for (int i = 1; i <= 10; i++) {
            search(search, "h" + i);
        }
        search(search, "h8");
        List<String> expected = new ArrayList<>();
        Collections.addAll(expected, "h8", "h10", "h9", "h7", "h6", "h5", "h4", "h3", "h2");
        assertEquals(expected, search.mSearchHistoryBeans);
        assertEquals(9, search.tagHistoryFlowLayout.getChildCount());

        // Emptying the field brings back history and trends; a history tag searches again.
        search.etSearch.setText("");
        assertEquals(View.VISIBLE, search.layoutHistory.getVisibility());
        assertEquals(View.VISIBLE, search.layoutTrend.getVisibility());
        assertEquals(View.GONE, search.layoutTab.getVisibility());
        // Index 2 holds h9, after h8 and h10; clicking it fills the field, moves h9 to the front
        // and shows the result tabs.
        search.tagHistoryFlowLayout.getChildAt(2).performClick();
        assertEquals("h9", search.etSearch.getText().toString());
        assertEquals("h9", search.mSearchHistoryBeans.get(0));
        assertEquals(View.VISIBLE, search.layoutTab.getVisibility());

        click(search.findViewById(R.id.ibClear));
        assertTrue(search.mSearchHistoryBeans.isEmpty());
        // A new HistoryManager reads the saved list, so this checks that the clear also emptied
        // storage.
        assertTrue(new HistoryManager().loadList().isEmpty());
        assertEquals(View.GONE, search.layoutHistory.getVisibility());
    }

    @Test
    public void anEmptyQuerySearchesNothing() throws Exception {
        PostScreens.login("13800000003");
        SearchActivity search = openSearch();
        // The history is cleared first, so the empty-history assertion below depends only on the
        // empty search.
        click(search.findViewById(R.id.ibClear));
        List<Object> searches = new ArrayList<>();
        // Every ACTION_SEARCH event posted while the activity is alive is collected, so an empty
        // list proves that no search was sent.
        LiveEventBus.get().with("ACTION_SEARCH", Object.class).observe(search, searches::add);

        search(search, "");
        assertTrue(searches.isEmpty());
        assertTrue(search.mSearchHistoryBeans.isEmpty());
        assertEquals(View.GONE, search.layoutTab.getVisibility());
        assertEquals(View.VISIBLE, search.layoutTrend.getVisibility());
    }

    @Test
    public void aGuestIsSentToLogIn() {
        LoginManager.getInstance().logout();
        SearchActivity search = openSearch();
        // With no login, the screen finishes at once and starts LoginActivity.
        assertTrue(search.isFinishing());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTappedSuggestionOrTrendSearchesItAndOpensItsTab() throws Exception {
        PostScreens.login("13800000003");
        SearchActivity search = openSearch();
        search.etSearch.setText("外滩");
        TestServer.waitFor(() -> search.mRecyclerView.getChildCount() >= 2);
        int place = -1;
        // Keeps the last suggestion of the location type; if there is none, place stays -1 and the
        // view holder lookup returns null.
        for (int i = 0; i < search.mSearchSuggestBeans.size(); i++) {
            if ("location".equals(search.mSearchSuggestBeans.get(i).getSource_type())) {
                place = i;
            }
        }
        RecyclerView.ViewHolder row = search.mRecyclerView.findViewHolderForAdapterPosition(place);
        tap(search.mRecyclerView, row.itemView);
        // A location suggestion searches its text and switches to tab 3, the places tab.
        assertEquals(3, search.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, search.layoutTab.getVisibility());
        TestServer.waitFor(() -> rows(search, 3).size() == 1);
        assertEquals("外滩", ((LocationBean) rows(search, 3).get(0)).getName());

        // A trending word searches itself from the trend block.
        search.etSearch.setText("");
        TestServer.waitFor(() -> search.tagFlowLayout.getChildCount() > 0);
        // The trending word is read before the click, because the click puts it into the field and
        // at the front of the history.
        String word = search.mSearchTrendBeans.get(0).getText();
        search.tagFlowLayout.getChildAt(0).performClick();
        assertEquals(word, search.etSearch.getText().toString());
        assertEquals(word, search.mSearchHistoryBeans.get(0));
    }

    @Test
    public void resultsGoOnToTheNextPageAtTheEndOfTheList() throws Exception {
        PostScreens.login("13800000002");
        EditorApiService api = HttpManager.getInstance().createApi(EditorApiService.class);
        // Eleven posts sharing one word make one more than a page holds: ten rows arrive first,
        // and scrolling to the last row loads the eleventh.
        for (int i = 0; i < 11; i++) {
            PostBean post = new PostBean();
            post.setText("翻页 " + i);
            api.post(post).blockingFirst().close();
        }
        SearchActivity search = openSearch();
        search(search, "翻页");
        TestServer.waitFor(() -> rows(search, 0).size() == 10);
        RecyclerView posts = list(search, 0);
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        TestServer.waitFor(() -> rows(search, 0).size() == 11);
        // The last row is "翻页 0", the first post made, so results come newest first.
        assertEquals("翻页 0", ((FeedBean) rows(search, 0).get(10)).getPost().getText());
    }
}
