/*
 * Shows a web page inside the app. The link and caption come from the launching intent's extras.
 * The title bar shows that caption, and its left button acts as back. The WebView loads the link
 * with JavaScript and DOM storage on. Links with an http or https scheme stay in the WebView;
 * other schemes, apart from about:blank, go to the system as a view intent. The lifecycle
 * overrides only wrap the base calls with a monitoring agent's begin and end reports.
 */
package com.quavitor.chao.module.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.scrollview.MyScrollView;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

@Route("chaofakeurl://internal")
@NBSInstrumented
public class WebActivity extends BaseActivity {
    /**
     * Extra keys read by initIntent; a launcher must put the page address under "link" and the
     * caption under "title".
     */
    public static final String KEY_URL = "link";
    public static final String KEY_TITLE = "title";

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.layoutContent)
    MyScrollView layoutContent;

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * The empty defaults hold only until initIntent runs. getStringExtra returns null for a
     * missing extra, so after that either field can be null.
     */
    private String mUrl = "";
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing start here and activityCreateEndIns at the end bracket the whole creation,
        // base class work included.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // titleBar is used directly, so it must be bound by the end of super.onCreate. It shows
        // mTitle as it stands at that point, so the extras must already be read for the caption to
        // appear.
        titleBar.setTitle(mTitle);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(KEY_URL);
            mTitle = intent.getStringExtra(KEY_TITLE);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webview.getSettings().setJavaScriptEnabled(true);
        NBSWebLoadInstrument.setWebViewClient(webview, new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(
                new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        setTitle(title);
                    }
                });
        // Non-http(s) links are handed to other apps
        NBSWebLoadInstrument.setWebViewClient(webview, new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // about:blank is let through, so the WebView loads the empty page itself
                    // instead of offering it to another app.
                    if ("about:blank".equals(url)) {
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The catch covers startActivity throwing, for example when no installed app
                    // handles the scheme. Either way the link is reported as handled and the
                    // current page stays.
                    try {
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {

                    return false;
                }
            }
        });
        // LOAD_DEFAULT reuses cached resources according to their HTTP cache headers; DOM storage
        // lets pages keep data in localStorage.
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);

        // Loading comes last so the clients and settings above apply to the first page.
        webview.loadUrl(mUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the monitoring agent and then handled as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, resume and start each wrap super with the agent's begin and end calls; stop
        // only reports the activity stopping.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
