/*
 * Checks the general page activity in two cases: a bundle the server lacks, and a hashtag id.
 * Without a bundle the page keeps its title, renders nothing and its share icon only warns. With a
 * hashtag id the page ignores the given bundle URL and builds the hashtag bundle URL with the
 * member's token. It then renders, takes a new title from the module and shows a share sheet.
 * bar() and shareView() read the title bar, and shareView relies on the share view being child 2.
 */
package com.quavitor.chao.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.weex.WeexTestKit;
import com.quavitor.chao.weex.module.CHAOModule;
import com.quavitor.chao.widget.title.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPageActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static TitleBar bar(WXPageActivity page) {
        return page.findViewById(R.id.titleBar);
    }

    /** The title bar's right view (the share icon), the last of its text views. */
    private static TextView shareView(TitleBar bar) {
        // Relies on the title bar laying out its share text view as its third child.
        return (TextView) bar.getChildAt(2);
    }

    @Test
    public void pageFetchesItsBundleAndWarnsWhenTheServerHasNone() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        // (Not the hashtag bundle, which the other test serves.)
        WXPageActivity.enterFrom(main, "话题", WXManager.URL_HOST + "/xeew/views/topic/topic.js?topic_id=t1");
        Intent intent = shadowOf(main).getNextStartedActivity();
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();

        assertEquals("话题", bar(page).getTitleView().getText().toString());
        // The warning toast marks the failed fetch.
        TestServer.waitFor(() -> "network error!".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing rendered: the container holds only the empty render container.
        assertEquals(0, ((ViewGroup) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0)).getChildCount());
        // Opened without a hashtag, the share icon only warns.
        shareView(bar(page)).performClick();
        assertEquals("id 为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hashtagPageRendersItsBundleTakesItsTitleAndShares() throws Exception {
        PostScreens.login("13800000003");
        // The bundle is served before the page is built, because the page fetches during setup.
        WeexTestKit.serveBundle("/xeew/views/hashtag/hashtag.js");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A hashtag id wins over the bundle URL: the hashtag bundle with the member's token.
        Intent intent = new Intent(main, WXPageActivity.class)
                .putExtra("PAGE_NAME", "话题").putExtra("BUNDLE_URL", "https://elsewhere.example/x.js")
                .putExtra("hashtag_id", "h1");
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        // The token is read from the preferences the login wrote.
        String token = SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.REGISTER_AUTH);
        assertEquals(WXManager.URL_HOST + "/xeew/views/hashtag/hashtag.js?hashtag_id=h1&token=" + token,
                page.getInstance().getBundleUrl());
        ViewGroup render = (ViewGroup) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        TestServer.waitFor(() -> render.getChildCount() == 1);

        // The page's script names the page; the title bar then offers the share icon.
        assertNull(shareView(bar(page)).getCompoundDrawables()[2]);
        CHAOModule module = new CHAOModule();
        module.mWXSDKInstance = page.getInstance();
        // setTitle updates the bar text and, as the next check shows, also adds the share icon.
        module.setTitle("#街拍");
        assertEquals("#街拍", bar(page).getTitleView().getText().toString());
        assertTrue(shareView(bar(page)).getCompoundDrawables()[2] != null);

        shareView(bar(page)).performClick();
        // The test polls for the sheet instead of checking right after the click.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
    }
}
