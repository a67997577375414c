package com.quavitor.chao.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.weex.WeexTestKit;
import com.quavitor.chao.weex.ui.WXPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The components the app registers for its pages, made the way the renderer makes them. */
@RunWith(RobolectricTestRunner.class)
public class WeexComponentsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, because the page's bundle and the network image both come
        // from the server.
        TestServer.get();
    }

    /**
     * This field is reassigned by every renderedRoot call, so each test must call renderedRoot
     * before it uses page.
     */
    private static WXPageActivity page;

    /** A page that rendered its bundle, and the root view its components go in. */
    private static ViewGroup renderedRoot() throws Exception {
        String bundle = WeexTestKit.serveBundle("/xeew/views/test/components.js");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clearing the queue first leaves WXPageActivity's intent as the next started activity.
        shadowOf(main).clearNextStartedActivities();
        WXPageActivity.enterFrom(main, "页面", bundle);
        page = Robolectric.buildActivity(WXPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup render = (ViewGroup) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        // The renderer adds the root component's view asynchronously, so the test waits for it
        // before returning it.
        TestServer.waitFor(() -> render.getChildCount() == 1);
        return (ViewGroup) render.getChildAt(0);
    }

    @Test
    public void imageShowsNetworkAndLocalSources() throws Exception {
        ViewGroup root = renderedRoot();
        MyWXImage network = new MyWXImage(page.getInstance(), null);
        // The network image gets its host view and a place in the rendered tree before its source
        // is set.
        network.createView();
        root.addView(network.getHostView());
        network.setSrc(TestServer.get().url() + "/seed/avatar/m1.png", null);
        TestServer.waitFor(() -> network.getHostView().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) network.getHostView().getDrawable()).getBitmap() != null);

        MyWXImage local = new MyWXImage(page.getInstance(), null);
        local.setSrc("local://back_nav.png", null);
        assertEquals(R.drawable.back_nav, shadowOf(local.getHostView().getDrawable()).getCreatedFromResId());
        local.setSrc("local://no_such_art.png", null);
        // An unknown local name clears the drawable instead of keeping the previous one.
        assertNull(local.getHostView().getDrawable());
        local.setResize("contain");
        // The resize mode "contain" sets the FIT_CENTER scale type.
        assertEquals(ImageView.ScaleType.FIT_CENTER, local.getHostView().getScaleType());
    }

    @Test
    public void lottiePlaysAnInlineAnimation() throws Exception {
        ViewGroup root = renderedRoot();
        WXLottie lottie = new WXLottie(page.getInstance(), null);
        lottie.createView();
        root.addView(lottie.getHostView());
        // The inline composition runs 60 frames at 30 fps and has no layers.
        lottie.setSrc("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,\"layers\":[]}");
        LottieAnimationView view = lottie.getHostView();
        // It starts by itself (Robolectric plays a looping animation through once).
        TestServer.waitFor(() -> view.getComposition() != null && view.getProgress() > 0f);
        lottie.stop();
        // stop resets the progress to 0 as well as halting playback.
        assertEquals(0f, view.getProgress(), 0f);
        lottie.play();
        assertTrue(view.isAnimating());
        // An empty source stops a running animation.
        lottie.setSrc("");
        assertFalse(view.isAnimating());
    }
}
