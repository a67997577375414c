/*
 * Shows the privacy settings screen, whose only action opens BlackListActivity. initTitleBar sets
 * a bold title and maps the back arrow to onBackPressed. onViewClicked is the handler the
 * generated binding calls for taps on the blacklist entry, and the lifecycle overrides only wrap
 * the superclass calls with NBS agent tracing.
 */
package com.quavitor.chao.module.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

@NBSInstrumented
public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tvBlacklist)
    TextView tvBlacklist;

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initTitleBar() {
        titleBar.setTitle("隐私设置");
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    /**
     * The title bar is looked up by id on every call instead of using the bound field; with no
     * view under that id the call fails on null.
     */
    protected void setTitle(String title) {
        ((TitleBar) findViewById(R.id.titleBar)).setTitle(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @OnClick(R.id.tvBlacklist)
    public void onViewClicked(View view) {
        // Any id without a case falls to default and does nothing.
        switch (view.getId()) {
            case R.id.tvBlacklist:
                toNext(BlackListActivity.class);
                break;
            default:
                break;
        }
    }

    public NBSTraceUnit _nbs_trace;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Tracing starts before super.onCreate, so the base class's setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }


    @Override
    public boolean onKeyDown(int p1, KeyEvent p2)
    {
        NBSActionInstrumentation.onKeyDownAction(p1, this.getClass().getName());
        return super.onKeyDown(p1, p2);
    }


    @Override
    protected void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart()
    {
        // The start is reported to the agent's state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
