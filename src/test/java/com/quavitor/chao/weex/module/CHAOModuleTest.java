/*
 * Drives the page module's calls from native code against a page that has really rendered a bundle
 * served by the local test server, and checks the intents, toasts, dialog and re-render each call
 * produces. moduleOfARenderedPage starts the main screen and launches the page activity from it.
 * It waits until the renderer has placed one root view, then binds a new module to that page's
 * instance. The static page field it sets is what root() reads, so root() only works after that
 * helper has run. Each test builds its own page, so the field holds the latest one.
 */
package com.quavitor.chao.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.weex.WeexTestKit;
import com.quavitor.chao.weex.ui.WXPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page's script calls the module; here the test calls it the way the renderer would, for the
 * instance of a page that rendered its bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class CHAOModuleTest {

    /**
     * Gets the shared test server once per class, so it exists before any test serves or requests
     * a bundle.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static WXPageActivity page;

    private static CHAOModule moduleOfARenderedPage() throws Exception {
        String bundle = WeexTestKit.serveBundle("/xeew/views/test/module.js");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clears the intents the main screen queued while starting, so the next started activity
        // read below is the one enterFrom launches.
        shadowOf(main).clearNextStartedActivities();
        WXPageActivity.enterFrom(main, "页面", bundle);
        // Builds the page from the exact intent enterFrom produced, and runs it through setup so
        // rendering begins.
        page = Robolectric.buildActivity(WXPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Rendering finishes asynchronously, so the test polls until the render container holds
        // its single root.
        TestServer.waitFor(() -> root() != null);
        CHAOModule module = new CHAOModule();
        // Nothing attaches this module to the page here, so its instance field is set by hand to
        // the rendered page's instance.
        module.mWXSDKInstance = page.getInstance();
        return module;
    }

    private static View root() {
        // The container's first child is the render container, and its only child is the root the
        // renderer reported. Returning null for any other count lets callers poll until exactly
        // one root exists.
        ViewGroup render = (ViewGroup) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        return render.getChildCount() == 1 ? render.getChildAt(0) : null;
    }

    @Test
    public void pageCallsOpenLoginToastsRetryAndBack() throws Exception {
        CHAOModule module = moduleOfARenderedPage();

        List<Object> version = new ArrayList<>();
        // appVersion answers through a callback, so the answer is collected in a list and its
        // first value is checked.
        module.appVersion(version::add);
        assertEquals("0.8.0", version.get(0));

        // A link in the app's own scheme goes out as a VIEW intent carrying the same URI.
        module.open("chaofakeurl://topic/t1");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("chaofakeurl://topic/t1"), link.getData());
        // An external link goes to the system with the link itself.
        module.open("chaofakeurl://external?link=" + Uri.encode("https://www.app.example/tos/guide.html"));
        assertEquals(Uri.parse("https://www.app.example/tos/guide.html"), shadowOf(page).getNextStartedActivity().getData());

        // login() both shows a toast and starts the login screen.
        module.login();
        assertEquals("登录才可继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        module.showSuccess("已关注");
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        module.showFailure("关注失败");
        assertEquals("关注失败", ShadowToast.getTextOfLatestToast());

        // Retry renders the page again: a new root view.
        View first = root();
        module.showRetry();
        // Comparing against the earlier root proves that a second render happened and the old root
        // is not simply still in place.
        TestServer.waitFor(() -> root() != null && root() != first);

        // back() finishes the hosting page.
        module.back();
        assertTrue(page.isFinishing());
    }

    @Test
    public void openShareShowsTheSheetUnlessAValueIsNotText() throws Exception {
        CHAOModule module = moduleOfARenderedPage();
        HashMap<String, Object> bad = new HashMap<>();
        bad.put("title", "潮");
        // A number under link makes openShare show nothing, so no dialog is recorded.
        bad.put("link", 42);
        module.openShare(bad);
        assertNull(ShadowDialog.getLatestDialog());

        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "潮");
        params.put("description", "来潮看看");
        // The thumbnail URL points at the local test server.
        params.put("thumbnail", TestServer.get().url() + "/seed/avatar/m1.png");
        params.put("link", "https://www.app.example/share/");
        module.openShare(params);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sheet is recognised by a view inside it, not only by some dialog being shown.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rvTop));
    }

    @Test
    public void aFeedWithoutItsHeaderDoesNotOpen() throws Exception {
        CHAOModule module = moduleOfARenderedPage();
        HashMap<String, Object> feeds = new HashMap<>();
        feeds.put("data", new com.alibaba.fastjson.JSONArray());
        feeds.put("paging", new com.alibaba.fastjson.JSONObject());
        // The fourth argument is null in one call and an empty map in the other, and neither call
        // starts an activity.
        module.openLocationFeed("l1", feeds, 0, null);
        module.openHashtagFeed("h1", new HashMap<>(), 0, new HashMap<>());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
