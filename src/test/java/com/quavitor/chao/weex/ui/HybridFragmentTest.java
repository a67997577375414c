/*
 * Follows deep links through the scheme entry activity into the fragment host and checks the
 * hybrid fragment it shows. follow() builds the scheme activity from a link, takes the intent that
 * activity starts and builds the host from it. pageOf() then takes the host's first fragment, so
 * both helpers rely on the hybrid fragment sitting at index 0. One test taps the follower and
 * followee counts on the Me tab and checks the title and bundle URL of each page. The other serves
 * a bundle, checks that its render container lands in the page's container, and checks that a
 * fullscreen flag hides the app bar.
 */
package com.quavitor.chao.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.weex.WeexTestKit;
import com.quavitor.chao.widget.title.TitleBar;
import com.taobao.weex.RenderContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HybridFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The page a link opens: the deep-link entry hands it to the fragment host. */
    private static FragmentHostActivity follow(Intent link) {
        Activity scheme = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent host = shadowOf(scheme).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get();
    }

    private static HybridFragment pageOf(FragmentHostActivity host) {
        return (HybridFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    private static String title(Activity page) {
        return ((TitleBar) page.findViewById(R.id.titleBar)).getTitleView().getText().toString();
    }

    @Test
    public void meTabCountsOpenTheFollowerAndFolloweePages() throws Exception {
        PostScreens.login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tabMe).performClick();
        shadowOf(main).clearNextStartedActivities();

        // Each row pairs the link path a count tap opens with the title the host must show, in the
        // same order as taps below.
        String[][] counts = {{"follower", "我的粉丝"}, {"followee", "我的关注"}};
        View[] taps = {main.findViewById(R.id.tvFansCount), main.findViewById(R.id.tvFollowCount)};
        for (int i = 0; i < taps.length; i++) {
            // Resetting toasts each round stops the previous page's network-error toast from
            // satisfying this round's wait.
            ShadowToast.reset();
            taps[i].performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            // The tap's intent carries only the link, and the host comes from following it.
            assertEquals(Uri.parse("chaofakeurl://" + counts[i][0]), link.getData());
            FragmentHostActivity host = follow(link);
            HybridFragment page = pageOf(host);
            assertEquals(counts[i][1], title(host));
            // The bundle is asked of the bundle host; the local server has none and the page warns.
            assertEquals(WXManager.URL_HOST + "/xeew/views/relation/" + counts[i][0] + ".js",
                    page.getInstance().getBundleUrl());
            TestServer.waitFor(() -> "network error!".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void hybridLinkRendersTheServedBundleAndMayHideTheBar() throws Exception {
        String bundle = WeexTestKit.serveBundle("/xeew/views/test/hybrid.js");
        // The bundle URL and the title are both encoded so each survives as a single query value
        // of the link.
        String link = "chaofakeurl://hybrid?url=" + Uri.encode(bundle) + "&title=" + Uri.encode("活动");
        FragmentHostActivity host = follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        HybridFragment page = pageOf(host);
        assertEquals("活动", title(host));
        assertEquals(View.VISIBLE, host.findViewById(R.id.mAppBarLayout).getVisibility());
        // The renderer reports the page's root view back, and it shows in the page's container.
        ViewGroup container = host.findViewById(R.id.container);
        // Waits until the render container is the container's only child and holds exactly one
        // root.
        TestServer.waitFor(() -> container.getChildCount() == 1
                && ((ViewGroup) container.getChildAt(0)).getChildCount() == 1);
        assertSame(page.getInstance().getRenderContainer(), container.getChildAt(0));
        assertTrue(container.getChildAt(0) instanceof RenderContainer);

        // The same link with fullscreen=true appended, where only the bar's visibility is expected
        // to change.
        FragmentHostActivity full = follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "&fullscreen=true")));
        assertEquals(View.GONE, full.findViewById(R.id.mAppBarLayout).getVisibility());
    }
}
