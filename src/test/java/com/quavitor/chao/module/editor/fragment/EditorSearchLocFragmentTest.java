/*
 * Robolectric tests of the place search page, opened by its route URI as the compose screen opens
 * it. The device position comes from a system property set before the page opens, and nearby
 * places are listed nearest first. Tapping a place posts an AddTopicEvent of type 3 on RxBus and
 * finishes the page. Typing text searches places by name or address.
 */
package com.quavitor.chao.module.editor.fragment;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.common.LocationManager;
import com.quavitor.chao.module.editor.event.AddTopicEvent;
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
public class EditorSearchLocFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opened as the compose screen's location chip does (CreateEditFragment.toSearchLoc). */
    static EditorSearchLocFragment open() throws Exception {
        // A VIEW intent carrying the page's route URI; PostScreens starts it and returns the page
        // fragment.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(MyRouterManager.KEY_editor_search_loc_fragment));
        return PostScreens.fragment(PostScreens.start(intent));
    }

    static List<?> rows(EditorSearchLocFragment page) {
        // The adapter's rows are LocationBean items; name() casts them as such.
        return ((BaseQuickAdapter<?, ?>) page.mRecyclerView.getAdapter()).getData();
    }

    static String name(EditorSearchLocFragment page, int position) {
        return ((LocationBean) rows(page).get(position)).getName();
    }

    @Test
    public void nearbyPlacesComeNearestFirstAndTheTappedOneIsChosen() throws Exception {
        // The position is given as "lat,lng" and must be set before open(). System properties
        // outlive a test in this JVM, so each test sets its own.
        System.setProperty(LocationManager.PROPERTY_LOCATION, "30.67,104.06");
        PostScreens.login("13800000005");
        List<AddTopicEvent> events = new ArrayList<>();
        // The subscription is made before the page opens so the event from the tap is caught.
        RxBus.INSTANCE.toObservable(AddTopicEvent.class).subscribe(events::add);
        EditorSearchLocFragment page = open();
        TestServer.waitFor(() -> rows(page).size() >= 3);
        // Chengdu first, then Beijing before Shanghai.
        assertEquals(Arrays.asList("宽窄巷子", "三里屯太古里", "外滩"), Arrays.asList(name(page, 0), name(page, 1), name(page, 2)));

        page.mRecyclerView.scrollToPosition(2);
        // After the scroll a frame is run so a view holder exists for row 2.
        PostScreens.frame();
        RecyclerView.ViewHolder row = page.mRecyclerView.findViewHolderForAdapterPosition(2);
        tap(row.itemView);
        assertEquals(1, events.size());
        EditorTopicBean place = events.get(0).getEditorTopic();
        assertEquals(3, place.type);
        assertEquals("外滩", place.name);
        assertEquals("上海市黄浦区中山东一路", place.address);
        // The location list holds latitude first, then longitude.
        assertEquals(Arrays.asList(31.2397, 121.4905), place.location);
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void typedTextSearchesPlacesByNameOrAddress() throws Exception {
        System.setProperty(LocationManager.PROPERTY_LOCATION, "39.9,116.4");
        PostScreens.login("13800000005");
        EditorSearchLocFragment page = open();
        // Waiting for the Beijing place to come first confirms the nearby list for this position
        // has loaded. The size of 1 awaited after typing then comes from the search.
        TestServer.waitFor(() -> rows(page).size() >= 3 && "三里屯太古里".equals(name(page, 0)));
        // The search term is not in the place's name but is in its address, so the one match shows
        // that addresses are searched.
        page.etSearch.setText("黄浦");
        TestServer.waitFor(() -> rows(page).size() == 1);
        assertEquals("外滩", name(page, 0));
    }
}
