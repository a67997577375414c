/*
 * Shows the OAuth authorization page in a WebView and closes itself when the presenter reports
 * that the flow is done. onCreate builds the presenter first, then the views, then asks the
 * presenter to load the authorization URL. The presenter builds the WebView and calls back through
 * setTextTitle, loadUrl and finishActivity. The lifecycle overrides also report to the NBS agent
 * around the normal Android callbacks.
 */
package com.zhihu.android.pages.web;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.android.library.R;
import com.zhihu.android.pages.web.contract.OauthWebContract;
import com.zhihu.android.pages.web.presenter.OauthWebPresenter;

@NBSInstrumented
public class OauthWebActivity extends AppCompatActivity implements OauthWebContract.View {

    public NBSTraceUnit _nbs_trace;

    private ViewGroup mRoot;

    private TextView tvTitle;

    private WebView mWebView;

    private OauthWebContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The order below matters: initViews calls mPresenter.createWebView, so the presenter must
        // exist first, and loadOauthUrl calls back into loadUrl, which needs mWebView already
        // built.
        setContentView(R.layout.activity_oauth_web);
        mPresenter = new OauthWebPresenter(this);
        initViews();
        mPresenter.loadOauthUrl();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        mRoot = (ViewGroup) findViewById(R.id.root);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The presenter configures the WebView's settings and clients before it is added to the
        // root, so its callbacks are in place before any page loads.
        mWebView = mPresenter.createWebView(this);
        mRoot.addView(mWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy() so that a view is not torn
            // down while still attached to the layout.
            mRoot.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (mPresenter != null) {
            // The presenter drops its view reference here, so a token exchange that finishes after
            // this point does not call back into this activity.
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void setTextTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void finishActivity() {
        // Guards against a second finish() while the activity is already closing.
        if (!isFinishing()) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the agent first, then default handling, such as Back
        // closing the activity, runs unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
