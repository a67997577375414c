/*
 * Screen shown during authorization through the main app. On creation it shows a progress bar,
 * hides the auth button and asks an AppPresenter to start app authorization. The presenter calls
 * showOauthView to swap the spinner for the button, and a click on that button starts the OAuth
 * request. Activity results and new intents are forwarded to the presenter, which is released and
 * set to null in onDestroy. The remaining lifecycle and key overrides only wrap the superclass
 * calls with tracing calls from the instrumentation library.
 */
package com.zhihu.android.pages.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.android.library.R;
import com.zhihu.android.pages.app.contract.AppContract;
import com.zhihu.android.pages.app.presenter.AppPresenter;

@NBSInstrumented
public class AppAuthActivity extends AppCompatActivity implements AppContract.View {

    private AppContract.Presenter mPresenter;

    private ProgressBar mProgressBar;
    private Button mBtAuth;

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after oAuthApp, so view setup and the
        // start of authorization are inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_auth);

        mPresenter = new AppPresenter(this);

        initViews();
        setListeners();

        setTitle("授权中");
        // Called only after the views and click listener exist, because the presenter may call
        // showOauthView, which touches both views.
        mPresenter.oAuthApp(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setListeners() {
        mBtAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The presenter is null after onDestroy, so a late click is ignored rather than
                // failing.
                if (mPresenter != null) {
                    mPresenter.startOauth();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initViews() {
        mProgressBar = findViewById(R.id.progress);
        mBtAuth = findViewById(R.id.bt_auth);

        // Starting state: the spinner shows while authorization runs, and the button stays hidden
        // until showOauthView reveals it.
        mProgressBar.setVisibility(View.VISIBLE);
        mBtAuth.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // Clearing the reference makes the guarded callbacks (click, new intent) skip the
            // released presenter.
            mPresenter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this screen go to the presenter, which decides what
        // they mean for authorization.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPresenter != null) {
            // An intent delivered to this existing instance is handed to the presenter, which may
            // carry the authorization reply.
            mPresenter.onNewIntent(intent);
        }
    }

    @Override
    public void showOauthView() {
        mProgressBar.setVisibility(View.GONE);
        mBtAuth.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation
            .onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor records the start before the superclass runs, matching onStop, which
        // records the stop first.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

    }
}
