/*
 * Robolectric tests of the location page opened by deep link, using helpers from
 * TopicFragmentTest. They check the header text, the marker placed on the AMap map, the trend and
 * newest tabs, the map-app intent fired from the more button, and that a video posted from the
 * page keeps the place. AMap cannot draw its map under Robolectric, so MarkerRecorder shadows
 * Marker. The shadow stores the position and title the page sets, and the test reads them back
 * from static fields.
 */
package com.quavitor.chao.module.tag.fragment;

import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.click;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.list;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.open;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.postHereWithAVideo;
import static com.quavitor.chao.module.tag.fragment.TopicFragmentTest.published;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.module.editor.fragment.CreateEditFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * instrumentedPackages makes Robolectric instrument the AMap model package, which the Marker
 * shadow needs in order to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFragmentTest.MarkerRecorder.class, instrumentedPackages = "com.amap.api.maps.model")
public class LocationFragmentTest {

    /** The AMap map draws natively, which never starts here: this keeps what the page sets on its marker. */
    @Implements(Marker.class)
    public static class MarkerRecorder {
        /**
         * Static, so the test can read the values without holding a Marker; each field keeps the
         * last value set on any marker.
         */
        static LatLng position;
        static String title;

        @Implementation
        protected void setPosition(LatLng latLng) {
            position = latLng;
        }

        @Implementation
        protected void setTitle(String text) {
            title = text;
        }
    }

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    static LocationFragment openLocation(String id) {
        return (LocationFragment) open("chaofakeurl://location/" + id).getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void locationPageShowsThePlaceOnTheMapItsTabsAndOpensAMapApp() throws Exception {
        LocationFragment page = openLocation("l1");
        TestServer.waitFor(() -> "外滩".contentEquals(page.tvName.getText()));
        assertEquals("上海市黄浦区中山东一路", page.tvDesc.getText().toString());
        // The position gets its own wait rather than relying on the header wait above.
        TestServer.waitFor(() -> MarkerRecorder.position != null);
        assertEquals(new LatLng(31.2397, 121.4905), MarkerRecorder.position);
        assertEquals("外滩", MarkerRecorder.title);

        assertTrue(page.mFragments.get(0) instanceof LocationTrendFragment);
        assertTrue(page.mFragments.get(1) instanceof LocationNewestFragment);
        for (int tab = 0; tab < 2; tab++) {
            page.mViewPager.setCurrentItem(tab);
            BaseRecyclerViewFragment feed = (BaseRecyclerViewFragment) page.mFragments.get(tab);
            TestServer.waitFor(() -> feed.mRecyclerView != null && list(feed).getData().size() == 2);
        }

        click(page.ibMore);
        // getNextStartedActivity removes the intent it returns, so the next call gives the
        // following one, or null. The geo URI prints the coordinates with six decimals: 31.2397
        // becomes 31.239700 and 121.4905 becomes 121.490500.
        Intent map = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:31.239700,121.490500?q=%E5%A4%96%E6%BB%A9", map.getDataString());
    }

    @Test
    public void aVideoPostedHereKeepsThePlace() throws Exception {
        // Posting needs a logged-in member. The compose screen opened from the page should show
        // the location name in tvLocation.
        login("13800000003");
        LocationFragment page = openLocation("l2");
        TestServer.waitFor(() -> "三里屯太古里".contentEquals(page.tvName.getText()));
        CreateEditFragment compose = postHereWithAVideo(page);
        assertEquals("三里屯太古里", ((TextView) compose.getView().findViewById(R.id.tvLocation)).getText().toString());
        PostBean post = published(compose);
        // 2 is the type a post made from a picked video reads back with, the same value the topic
        // test checks.
        assertEquals(2, post.getType());
        // The location id is read from the post as the server returns it, not from the compose
        // screen.
        assertEquals("l2", post.getLocation().getId());
    }
}
