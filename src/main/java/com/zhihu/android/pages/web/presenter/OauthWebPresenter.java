/*
 * Builds and configures the WebView for the OAuth page and turns its redirect into a login result.
 * The view loads the URL from AuthRequest.getWebAuthUrl, and the custom WebViewClient watches each
 * navigation. When a navigation matches the configured redirect URL and carries an authorization
 * code, the code is exchanged for a token through AuthRequest.requestAccessToken. Each outcome is
 * forwarded to the WebAuthHelper listener, and the view is then asked to finish. The view
 * reference is the only state shared with the activity, and destroy() clears it.
 */
package com.zhihu.android.pages.web.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.zhihu.android.auth.AuthData;
import com.zhihu.android.auth.AuthHelper;
import com.zhihu.android.auth.AuthListener;
import com.zhihu.android.pages.web.WebAuthHelper;
import com.zhihu.android.pages.web.contract.OauthWebContract;
import com.zhihu.android.request.AuthRequest;

@NBSInstrumented
public class OauthWebPresenter implements OauthWebContract.Presenter {

    /**
     * Name of the redirect query parameter that holds the code; getAuthorizationCode reads it.
     */
    private static final String AUTHORIZATION_CODE = "authorization_code";

    /**
     * Cleared by destroy(), so every callback checks it before touching the activity.
     */
    @Nullable
    private OauthWebContract.View mView;

    public OauthWebPresenter(@NonNull OauthWebContract.View view) {
        mView = view;
    }

    @Override
    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        // -1 is MATCH_PARENT for both width and height, so the WebView fills the root container.
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setWebSettings(webView);
        setWebChromeClient(webView);
        setWebViewClient(webView);
        return webView;
    }

    @Override
    public void loadOauthUrl() {
        if (mView != null) {
            mView.loadUrl(AuthRequest.getWebAuthUrl());
        }
    }

    private void setWebViewClient(WebView webView) {
        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the redirect URL itself, because
                // the code is handled in-app. Any other URL falls through to the default
                // behaviour.
                if (dealRedirectUrl(request)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        };

        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(client);
        } else {
            NBSWebLoadInstrument.setWebViewClient((WebView) webView, client);
        }
    }

    /**
     * 处理回调地址.
     */
    private boolean dealRedirectUrl(WebResourceRequest request) {
        // Only a redirect that carries a non-empty code is consumed. A redirect without the
        // parameter returns false and is loaded like a normal page. The token request is
        // asynchronous, so true is returned before any result arrives. Success, failure and error
        // all forward to the listener, and each then closes the page.
        if (isRedirectUrl(request.getUrl())) {
            String authCode = getAuthorizationCode(request.getUrl());
            if (!TextUtils.isEmpty(authCode)) {
                AuthRequest.requestAccessToken(authCode, new AuthListener() {
                    @Override
                    public void onSuccess(AuthData data) {
                        WebAuthHelper.getWebAuthListener().onSuccess(data);
                        if (mView != null) {
                            mView.finishActivity();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorInfo) {
                        WebAuthHelper.getWebAuthListener().onFailed(errorCode, errorInfo);
                        if (mView != null) {
                            mView.finishActivity();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        WebAuthHelper.getWebAuthListener().onError(e);
                        if (mView != null) {
                            mView.finishActivity();
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * This is a prefix match. If the redirect URL is R, then R followed by ?authorization_code=abc
     * matches, and so does any longer URL that starts with R.
     */
    private boolean isRedirectUrl(Uri url) {
        if (url != null) {
            String urlStr = url.toString();
            if (!TextUtils.isEmpty(urlStr)) {
                if (urlStr.startsWith(AuthHelper.getInstance().getRedirectUrl())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void setWebChromeClient(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mView != null) {
                    // The activity title follows the title of the page that is loaded.
                    mView.setTextTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void setWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Cached pages are used even when expired, and the network is hit only when nothing is
        // cached. JavaScript and DOM storage are enabled for the authorization page's scripts.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void destroy() {
        // Only the view reference is dropped. A token request already in flight still reports to
        // the WebAuthHelper listener, but it no longer finishes the activity.
        if (mView != null) {
            mView = null;
        }
    }

    private String getAuthorizationCode(Uri url) {
        if (url != null) {
            // getQueryParameter returns the decoded value, or null when the parameter is absent.
            // dealRedirectUrl treats null and empty the same way.
            return url.getQueryParameter(AUTHORIZATION_CODE);
        }
        return null;
    }
}
