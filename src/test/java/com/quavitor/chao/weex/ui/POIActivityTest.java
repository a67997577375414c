/*
 * Checks the place page opened from the main screen with a bundle URL. It starts with its app bar
 * fully transparent, it still finishes from the bar's back arrow, and it takes the bar's opacity
 * from the page module. open() builds the page from the intent enterFrom starts.
 */
package com.quavitor.chao.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.weex.WeexTestKit;
import com.quavitor.chao.weex.module.CHAOModule;
import com.quavitor.chao.widget.title.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class POIActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static POIActivity open(String bundleUrl) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        POIActivity.enterFrom(main, "地点", bundleUrl);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(POIActivity.class, intent).setup().get();
    }

    @Test
    public void placePageOpensUnderATransparentBarAndWarnsWithoutItsBundle() throws Exception {
        POIActivity page = open(WXManager.URL_HOST + "/xeew/views/location/location.js?location_id=l1");
        // Alpha 0 with zero tolerance means the bar is exactly invisible at the start.
        assertEquals(0f, page.findViewById(R.id.mAppBarLayout).getAlpha(), 0f);
        TestServer.waitFor(() -> "network error!".equals(ShadowToast.getTextOfLatestToast()));
        // The bar's back arrow works while the bar is still transparent.
        TitleBar bar = page.findViewById(R.id.titleBar);
        // Child 1 of the title bar is the view whose click finishes the page.
        bar.getChildAt(1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void scrollingPageFadesTheBarIn() throws Exception {
        // This bundle is served, so the page renders and the module has a live instance to act on.
        POIActivity page = open(WeexTestKit.serveBundle("/xeew/views/location/poi.js"));
        ViewGroup render = (ViewGroup) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        TestServer.waitFor(() -> render.getChildCount() == 1);
        View appBar = page.findViewById(R.id.mAppBarLayout);
        CHAOModule module = new CHAOModule();
        // The module is bound by hand to the page's instance, the way the renderer would bind it.
        module.mWXSDKInstance = page.getInstance();
        // The alpha passed in is applied unchanged: 0.5 gives 0.5 and 1 gives full opacity.
        module.setNavigationBarAlpha(0.5f);
        assertEquals(0.5f, appBar.getAlpha(), 0f);
        module.setNavigationBarAlpha(1f);
        assertEquals(1f, appBar.getAlpha(), 0f);
    }
}
