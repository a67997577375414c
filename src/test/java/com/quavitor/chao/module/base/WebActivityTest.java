package com.quavitor.chao.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.widget.title.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The page a chaofakeurl://internal link opens, as the deep-link entry hands it on. */
    private static WebActivity open(String page, String title) {
        // Uri.encode escapes the page URL's colon, slashes and any query characters so it stays
        // one parameter value, and it escapes the title's characters too.
        String link = "chaofakeurl://internal?link=" + Uri.encode(page) + "&title=" + Uri.encode(title);
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, next).setup().get();
    }

    @Test
    public void internalLinkLoadsThePageUnderItsTitle() {
        String page = TestServer.get().url() + "/tos/terms.html";
        WebActivity web = open(page, "协议条款");
        WebView view = web.findViewById(R.id.webview);
        // The loaded URL must equal the decoded link parameter exactly.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals("协议条款", ((TitleBar) web.findViewById(R.id.titleBar)).getTitleView().getText().toString());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void nonWebLinksGoToTheSystemAndWebLinksStay() {
        WebActivity web = open(TestServer.get().url() + "/tos/terms.html", "协议条款");
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // true means the WebView does not load the URL itself; the client instead starts a VIEW
        // intent with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent system = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("tel:10086"), system.getData());

        // false leaves loading to the WebView, and no intent is started for either URL.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.app.example/tos/guide.html"));
        assertFalse(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
