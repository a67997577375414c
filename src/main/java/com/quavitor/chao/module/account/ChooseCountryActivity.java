/*
 * Shows a scrollable list of countries read from the app's assets, with a side index bar of their
 * initials. Tapping a country posts its CountryInfo on EventManager under "ACTION_COUNTRY_CODE"
 * and closes the screen. Picking an initial in the index bar scrolls the list to the first country
 * with that initial. The list and the index come from the same dataList, so a position found in
 * one is valid in the other. Each lifecycle override wraps its super call in
 * performance-monitoring hooks, and closing plays a slide-down exit animation.
 */
package com.quavitor.chao.module.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.country.CountryAdapter;
import com.quavitor.chao.widget.country.CountryInfo;
import com.quavitor.chao.widget.country.DataUtils;
import com.quavitor.chao.widget.country.IndexBar;
import com.quavitor.chao.widget.country.IndexLayout;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ChooseCountryActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * These views are filled in by ChooseCountryActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.recyclerView)    RecyclerView recyclerView;
    @BindView(R.id.indexLayout)     IndexLayout indexLayout;
    @BindView(R.id.layoutContent)   FrameLayout layoutContent;
    @BindView(R.id.tvTitle)         TextView tvTitle;
    @BindView(R.id.btnBack)         Button btnBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_choose_country;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initRecyclerView();
    }

    @OnClick({R.id.btnBack})
    public void onClick(View view) {
       NBSActionInstrumentation.onClickEventEnter(view, this);
       // The back button only finishes, so it goes through the overridden finish() below and gets
       // the same exit animation as a country tap.
       finish();
       NBSActionInstrumentation.onClickEventExit();
    }

    private void initRecyclerView() {
        // This one list feeds the adapter, the index bar and the scroll lookup, so adapter
        // positions and dataList indices match.
        List<CountryInfo> dataList = new DataUtils().readFromAssets(this);
        final CountryAdapter adapter = new CountryAdapter();
        adapter.setNewData(dataList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Anything thrown while fetching or posting the tapped item, such as a
                    // position out of range, is caught and ignored, so the screen stays open.
                    EventManager.post("ACTION_COUNTRY_CODE", (CountryInfo)adapter.getData().get(position));
                    ChooseCountryActivity.this.finish();
                } catch (Exception e) {

                }
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        //indexLayout
        final List<String> indexList = new ArrayList<>();
        // Removes duplicate initials but keeps the order in which they first appear; for example,
        // initials A, A, B, C, C give the index [A, B, C].
        for (CountryInfo item : dataList) {
            if(!indexList.contains(item.getInit())) {
                indexList.add(item.getInit());
            }
        }
        indexLayout.setIndexBarHeightRatio(0.9f);
        indexLayout.getIndexBar().setIndexsList(indexList);
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void indexChanged(String currentIndex) {
                // A linear scan that stops at the first country whose initial equals the chosen
                // index. If nothing matches, the list does not move.
                for (int i = 0; i < dataList.size(); i++) {
                    if (currentIndex.equals(dataList.get(i).getInit())) {
                        // An offset of 0 puts the matching row at the very top of the list, not
                        // just somewhere on screen.
                        manager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish() to take effect. Passing 0 gives no enter animation for
        // the screen being revealed, and the leaving screen slides down.
        overridePendingTransition(0, R.anim.finish_down);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the monitor captures the whole creation,
        // including layout and view binding.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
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
}
