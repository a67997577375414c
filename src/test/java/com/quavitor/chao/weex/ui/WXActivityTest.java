/*
 * Opens the plain page activity on a served bundle. It checks that the content view ends up
 * holding exactly the root the renderer hands over: one plain FrameLayout with no children.
 */
package com.quavitor.chao.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.weex.WeexTestKit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void pageIsTheRootViewTheRendererReportsForTheFetchedBundle() throws Exception {
        String bundle = WeexTestKit.serveBundle("/xeew/views/test/plain.js");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        WXActivity.enterFrom(main, "plain", bundle);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WXActivity page = Robolectric.buildActivity(WXActivity.class, intent).setup().get();
        // No layout of its own: the page's content appears once the renderer hands its root over.
        ViewGroup content = page.findViewById(android.R.id.content);
        // The child's class must be FrameLayout itself, not a subclass, and the test polls because
        // rendering finishes asynchronously.
        TestServer.waitFor(() -> content.getChildCount() == 1 && content.getChildAt(0).getClass() == FrameLayout.class);
        // The served bundle yields an empty root with no child views.
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
