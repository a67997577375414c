/*
 * Lets the user choose where the image watermark goes. Five position labels are listed vertically
 * through SettingWatermarkAdapter. Tapping a row stores the row's index under WATERMARK_POSITION
 * and redraws the list so the adapter moves the check. The stored value is an index, so the order
 * of the list array defines what each saved number means: tapping the third row saves 2.
 */
package com.quavitor.chao.module.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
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

import java.util.Arrays;

@NBSInstrumented
public class WatermarkSettingActivity extends BaseActivity {
    /**
     * Preference key shared with SettingWatermarkAdapter; its value is a row index from 0 to 4.
     */
    public static final String WATERMARK_POSITION = "watermark_position_int";
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Order matters: reordering this array changes which position an already saved index refers
     * to.
     */
    private String[] list = {"左下角", "右下角", "底居中", "左上角", "右上角"};

    @Override
    protected void initTitleBar() {
        // Uses the bound titleBar field, so this only works once binding has filled it.
        titleBar.setTitle("图片水印");
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Arrays.asList gives a fixed-size list backed by the array, which is enough because the
        // rows never change.
        SettingWatermarkAdapter adapter = new SettingWatermarkAdapter(Arrays.asList(list));
        recyclerView.setAdapter(adapter);
        // SimpleClickListener detects taps from the RecyclerView's touch events; only onItemClick
        // does anything here.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The value is saved before the notify, so the rebind reads the new index; tapping
                // the last row saves 4.
                SPUtils.getInstance().put(WATERMARK_POSITION, position);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_watermark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the span includes the base class's setup and
        // this screen's init methods.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then returns the default handling's result unchanged.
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
        // As in SettingActivity, the state monitor is told before super.onStart and super.onStop
        // run.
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
