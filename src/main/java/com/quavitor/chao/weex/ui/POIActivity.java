/*
 * Weex page activity with its own layout and a title bar whose transparency the Weex page
 * controls. enterFrom passes the page name and bundle URL in the intent. onCreate subscribes to
 * "KEY_setNavigationBarAlpha" events and applies each value to the app bar, then initTitle makes
 * the bar fully transparent and sets the back icon. Lifecycle overrides wrap their super calls in
 * begin/end tracing calls.
 */
package com.quavitor.chao.weex.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.widget.title.TitleBar;

@NBSInstrumented
public class POIActivity extends WXPageActivity {

    public static void enterFrom(Context context, String pageName, String bundleUrl) {
        Intent intent = new Intent(context, POIActivity.class);
        intent.putExtra("PAGE_NAME", pageName);
        intent.putExtra("BUNDLE_URL", bundleUrl);
        context.startActivity(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is ignored and activity_poi is always used, so R.id.mAppBarLayout,
        // tvLeft, tvRight and titleBar must exist in it.
        super.setContentView(R.layout.activity_poi);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);


             // Each posted Float is unboxed when passed to setNavigationBarAlpha, so every value
             // sent on this key must be non-null.
             EventManager.observe(this, "KEY_setNavigationBarAlpha", new Observer<Float>() {
                @Override
                public void onChanged(@Nullable Float alpha) {
                    setNavigationBarAlpha(alpha);
                }
            });
        // Runs after the observer is registered. It resets the bar to alpha 0, so the page starts
        // with an invisible bar until an event raises it.
        initTitle();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initTitle() {
        // View alpha runs from 0f, fully transparent, to 1f, fully opaque, so for example 0.5f
        // shows the bar half faded.
        setNavigationBarAlpha(0f);
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        // Context.getDrawable(int) needs API level 21 or higher.
        Drawable backIcon = getDrawable(R.drawable.back_nav);
        getDrawable(R.drawable.share_feedtheme);

         // Puts the back icon to the left of the tvLeft text at its intrinsic size.
         tvBack.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        // The same back icon is also set through TitleBar's own left-icon API.
        titleBar.setLeftIcon(R.drawable.back_nav);

    }


    protected void setNavigationBarAlpha(float alpha) {
        // setAlpha on the whole app bar fades its child views along with it.
        findViewById(R.id.mAppBarLayout).setAlpha(alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;
}
