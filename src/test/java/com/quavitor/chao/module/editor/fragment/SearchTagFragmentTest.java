/*
 * Drives the tag search screen under Robolectric against the test server. It checks which rows the
 * all-tags tab lists and which tag a tapped row sends out. open packs the raw tag into a router
 * link, and PostScreens starts the host and hands back the fragment. rows and row read the tab's
 * adapter data and a laid-out view holder. Each test subscribes to TagsBean on RxBus before
 * opening the screen, so the tag emitted on a tap lands in its list. It then waits for the
 * server-driven rows before tapping.
 */
package com.quavitor.chao.module.editor.fragment;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.common.LocationManager;
import com.quavitor.chao.module.editor.manager.TagHistoryManager;
import com.quavitor.chao.module.editor.model.CreateTagBean;
import com.quavitor.chao.module.editor.model.FooterBean;
import com.quavitor.chao.module.editor.model.HistoryListBean;
import com.quavitor.chao.module.editor.model.MemberListBean;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTagFragmentTest {

    /**
     * Runs once before the tests of this class, because every screen here gets its rows from
     * TestServer's responses.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opens the tag search the way its route is opened: a link the router hands to the fragment host. */
    static SearchTagFragment open(TagsBean raw) throws Exception {
        Bundle extras = new Bundle();
        // The raw tag travels under beanEditor; with null, as two tests pass, the extra is still
        // present and holds null.
        extras.putSerializable("beanEditor", raw);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(MyRouterManager.KEY_search_tag_fragment)).putExtras(extras);
        Activity host = PostScreens.start(link);
        return PostScreens.fragment(host);
    }

    @SuppressWarnings("unchecked")
    static List<BaseBean> rows(TagListFragment tab) {
        // The unchecked cast takes the adapter to be a BaseQuickAdapter of BaseBean; callers call
        // this again inside each waitFor lambda, so every poll reads the adapter's current data.
        return ((BaseQuickAdapter<BaseBean, ?>) tab.mRecyclerView.getAdapter()).getData();
    }

    static RecyclerView.ViewHolder row(TagListFragment tab, int position) {
        // Scrolls first because a RecyclerView only holds view holders for laid-out positions;
        // frame runs between the scroll and the lookup so the holder can be found rather than
        // coming back null.
        tab.mRecyclerView.scrollToPosition(position);
        PostScreens.frame();
        return tab.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void placeFoundInTheAllTabBecomesATagAtThePhotosSpot() throws Exception {
        // The location comes from a system property keyed by LocationManager, and the places below
        // are expected nearest to it first; the property is not cleared, so later tests in the
        // same JVM still see it.
        System.setProperty(LocationManager.PROPERTY_LOCATION, "39.9,116.4");
        PostScreens.login("13800000002");
        List<TagsBean> tags = new ArrayList<>();
        // Subscribed before the screen opens, so a tag emitted at any point of the test is caught.
        RxBus.INSTANCE.toObservable(TagsBean.class).subscribe(tags::add);
        TagsBean raw = new TagsBean();
        // The chosen tag must carry these anchor values over unchanged, as the check near the end
        // requires.
        raw.setAnchor_center(Arrays.asList(0.25f, 0.75f));
        SearchTagFragment page = open(raw);
        // Index 0 of mFragments is the all-tags tab.
        AllTagFragment all = (AllTagFragment) page.mFragments.get(0);

        // Before any search: the (empty) history and the places, nearest the location setting first.
        TestServer.waitFor(() -> rows(all).size() == 5);
        assertTrue(rows(all).get(0) instanceof HistoryListBean);
        assertEquals("地点", ((TitleBean) rows(all).get(1)).getText());
        assertEquals("三里屯太古里", ((LocationBean) rows(all).get(2)).getName());

        page.etSearch.setText("外滩");
        // The wait checks the row type as well as the count, since three rows alone could match a
        // list that does not yet hold the search result.
        TestServer.waitFor(() -> rows(all).size() == 3 && rows(all).get(2) instanceof LocationBean);
        // Row 0 offers the typed text itself as a new tag, and the matching place sits at index 2.
        assertEquals("外滩", ((CreateTagBean) rows(all).get(0)).getText());
        assertEquals("外滩", ((LocationBean) rows(all).get(2)).getName());

        // Tapping the place row sends a TagsBean on RxBus and finishes the host activity.
        tap(row(all, 2).itemView);
        TestServer.waitFor(() -> !tags.isEmpty());
        TagsBean tag = tags.get(0);
        assertEquals("外滩", tag.getName());
        // Expected values for a place tag: type 3 and style 1, tag_id equal to id, and the anchor
        // given to open.
        assertEquals(3, tag.getType());
        assertEquals(1, tag.getStyle());
        assertEquals(tag.getId(), tag.getTag_id());
        assertEquals(Arrays.asList(0.25f, 0.75f), tag.getAnchor_center());
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void customTagIsKeptInTheHistoryWhichChoosesItAgainOnceAndClears() throws Exception {
        PostScreens.login("13800000003");
        // Empties the history first, so the later one-entry checks count only this test's tag.
        new TagHistoryManager().clear();
        List<TagsBean> tags = new ArrayList<>();
        RxBus.INSTANCE.toObservable(TagsBean.class).subscribe(tags::add);
        SearchTagFragment page = open(null);
        AllTagFragment all = (AllTagFragment) page.mFragments.get(0);
        page.etSearch.setText("咖啡时间");
        // Waits until the row offering the typed text as a new tag is first.
        TestServer.waitFor(() -> !rows(all).isEmpty() && rows(all).get(0) instanceof CreateTagBean);
        tap(row(all, 0).itemView);
        TestServer.waitFor(() -> tags.size() == 1);
        assertEquals("咖啡时间", tags.get(0).getName());
        // Type 0 for a tag made from typed text, against 3 for the place and 1 for the member in
        // the other tests.
        assertEquals(0, tags.get(0).getType());

        // Opened again: the history row offers the tag; choosing it there needs no new request.
        SearchTagFragment again = open(null);
        AllTagFragment allAgain = (AllTagFragment) again.mFragments.get(0);
        // The new screen's row 0 must be the history row, and its own list must hold exactly the
        // one saved tag.
        TestServer.waitFor(() -> rows(allAgain).get(0) instanceof HistoryListBean
                && ((HistoryListBean) rows(allAgain).get(0)).getList().size() == 1);
        View historyRow = row(allAgain, 0).itemView;
        // The history tags live in a nested RecyclerView inside that row; frame lays it out so
        // getChildAt(0) exists.
        RecyclerView strip = historyRow.findViewById(R.id.mRecyclerView);
        PostScreens.frame();
        assertEquals("咖啡时间", ((TextView) strip.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        tap(strip.getChildAt(0));
        // (The first screen has finished but is not destroyed here, so it may take the tap's event too.)
        TestServer.waitFor(() -> tags.size() >= 2);
        // Compares the first and last emitted ids: picking from history emits the same tag again,
        // and the >= 2 wait allows for the first screen also reacting.
        assertEquals(tags.get(0).getId(), tags.get(tags.size() - 1).getId());
        // Still one entry, so choosing the tag again added no duplicate.
        assertEquals(1, new TagHistoryManager().loadList().size());

        // The clear button empties the history and the row folds away.
        SearchTagFragment third = open(null);
        AllTagFragment allThird = (AllTagFragment) third.mFragments.get(0);
        TestServer.waitFor(() -> ((HistoryListBean) rows(allThird).get(0)).getList().size() == 1);
        // The stored history is checked right after the tap, while the row's data is waited for,
        // because only the row updates later.
        tap(row(allThird, 0).itemView.findViewById(R.id.ibClear));
        assertTrue(new TagHistoryManager().loadList().isEmpty());
        TestServer.waitFor(() -> ((HistoryListBean) rows(allThird).get(0)).getList().isEmpty());
        PostScreens.frame();
        // A zero height on layoutItem is how the folded history row shows.
        assertEquals(0, row(allThird, 0).itemView.findViewById(R.id.layoutItem).getHeight());
    }

    @Test
    public void morePlacesOpenThePlacesTabAndAFoundMemberBecomesATag() throws Exception {
        PostScreens.login("13800000004");
        EditorTopicBean place = new EditorTopicBean();
        place.name = "南京路步行街";
        place.address = "上海市黄浦区南京东路";
        place.location = Arrays.asList(31.2355, 121.4800);
        // Registers a fourth place through the API and blocks on it, so it exists before the
        // screen loads its places.
        HttpManager.getInstance().createApi(EditorApiService.class).postLocationPoi(place).blockingFirst();
        List<TagsBean> tags = new ArrayList<>();
        RxBus.INSTANCE.toObservable(TagsBean.class).subscribe(tags::add);
        SearchTagFragment page = open(null);
        AllTagFragment all = (AllTagFragment) page.mFragments.get(0);

        // Three of the four places, then a footer to the places tab.
        TestServer.waitFor(() -> rows(all).size() == 6 && rows(all).get(5) instanceof FooterBean);
        // The footer moves the pager to index 2, the places tab; tapping tab 0 then brings back
        // the all tab for the search.
        tap(row(all, 5).itemView);
        assertEquals(2, page.mViewPager.getCurrentItem());
        tap(((SmartTabLayout) page.getView().findViewById(R.id.mSmartTabLayout)).getTabAt(0));

        page.etSearch.setText("Lily");
        // A member search puts the members as a strip at index 2.
        TestServer.waitFor(() -> rows(all).size() == 3 && rows(all).get(2) instanceof MemberListBean);
        RecyclerView strip = row(all, 2).itemView.findViewById(R.id.mRecyclerView);
        PostScreens.frame();
        // The member's card is the first child of the nested strip, which frame has laid out.
        tap(strip.getChildAt(0));
        TestServer.waitFor(() -> !tags.isEmpty());
        assertEquals("Lily", tags.get(0).getName());
        assertEquals(1, tags.get(0).getType());
        // The emitted tag uses the member's id as its id.
        assertEquals("m3", tags.get(0).getId());
    }
}
