/*
 * Checks the web authorisation page that the phone login opens when the partner app is absent. The
 * page loads an authorize URL on the local server that carries the redirect URI. navigate() hands
 * the WebView's client a synthetic main-frame GET request, and its boolean tells whether the
 * client took over the navigation. A redirect with a non-empty code is taken over and traded for a
 * token, and the server refuses that request with 403. Other pages, an error redirect and an empty
 * code are left to the WebView.
 */
package com.zhihu.android.pages.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.account.LoginPhoneCodeActivity;
import com.zhihu.android.library.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class OauthWebActivityTest {

    /**
     * The redirect URI that the authorize URL carries, encoded, and that the client watches for.
     */
    private static final String REDIRECT = "https://www.appsite.example/oauth/zhihu";

    /**
     * Kept from the class setup so tests can build URLs on the server's address.
     */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /** The Zhihu button of the phone login opens the page (no Zhihu app here). */
    private static OauthWebActivity openFromLogin() {
        LoginPhoneCodeActivity login = Robolectric.setupActivity(LoginPhoneCodeActivity.class);
        login.findViewById(com.quavitor.chao.R.id.btnZhihu).performClick();
        // Runs queued main-thread work so the activity started by the click is recorded.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(OauthWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OauthWebActivity.class, intent).setup().get();
    }

    private static WebView webViewOf(OauthWebActivity page) {
        // Relies on the WebView being the first child of the root layout.
        return (WebView) ((ViewGroup) page.findViewById(R.id.root)).getChildAt(0);
    }

    /** What the WebView hands its client when the page navigates to url. */
    private static boolean navigate(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The anonymous request fills in each method the interface needs, and only the URL differs
        // between calls.
        return client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void authorizePageLoadsAndItsTokenRequestIsRefused() throws Exception {
        OauthWebActivity page = openFromLogin();
        WebView webView = webViewOf(page);
        // The expected authorize URL uses the local server's address, the encoded redirect, the
        // app id and response_type=code.
        assertEquals(server.url() + "/authorize?redirect_uri=" + Uri.encode(REDIRECT)
                        + "&app_id=YOUR_ZHIHU_APP_ID&response_type=code",
                shadowOf(webView).getLastLoadedUrl());

        // Zhihu's page sends the browser back to the redirect URL with a code: it is traded for a token.
        assertTrue(navigate(webView, REDIRECT + "?authorization_code=abc"));
        // The token request is asynchronous, and the page finishes once it fails.
        TestServer.waitFor(page::isFinishing);
        // The toast text begins with the failed prefix and ends with the HTTP status 403.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("知乎登录暂不可用"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 403"));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void otherPagesAndACodelessRedirectLoadInTheView() {
        OauthWebActivity page = openFromLogin();
        WebView webView = webViewOf(page);
        assertFalse(navigate(webView, server.url() + "/login?next=authorize"));
        assertFalse(navigate(webView, REDIRECT + "?error=access_denied"));
        // An empty code counts as no code.
        assertFalse(navigate(webView, REDIRECT + "?authorization_code="));
        assertFalse(page.isFinishing());
    }
}
