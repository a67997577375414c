/*
 * Shows a member's medal wall as two three-column grids. The member profile comes from the
 * "member" extra. Each onResume re-requests medal info, from the own-profile endpoint when the
 * profile is the user's own and by member id otherwise. reloadData then splits the response by
 * medal type into the two lists behind the grids and refreshes them. Tapping a medal opens
 * MedalDetailActivity with the medal, the profile and the rule link, and the rule text opens that
 * link in WebActivity.
 */
package com.quavitor.chao.module.member;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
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
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.api.model.MedalInfoBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;
import com.quavitor.chao.module.editor.util.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MedalActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.tvAdvance)
    TextView tvAdvance;

    @BindView(R.id.rvAdvance)
    RecyclerView rvAdvance;
    @BindView(R.id.rvEgg)
    RecyclerView rvEgg;

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * getMedalInfo and reloadData dereference this, so the screen needs a ProfileBean under the
     * "member" extra.
     */
    private ProfileBean profileBean;

    /**
     * Handed to the adapters in initRecyclerView and refilled in place by reloadData, which then
     * notifies those adapters.
     */
    private List<MedalBean> advanceMedals = new ArrayList<>();
    private List<MedalBean> eggMedals = new ArrayList<>();
    /**
     * Latest medal response, shared by the rule click, toMedalDetail and reloadData; it is null
     * until the first request succeeds.
     */
    private MedalInfoBean medalInfoBean;

    private Disposable medalDisposable;

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // Expects the Serializable ProfileBean that MedalAcquiredActivity puts under "member";
            // a value of another type fails this cast.
            profileBean = (ProfileBean) intent.getSerializableExtra("member");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TitleBar bar = findViewById(R.id.titleBar);
        bar.setTitle("勋章墙");
        bar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Only the left button reacts, acting as back; taps on the title and the right button do
        // nothing.
        bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal;
    }

    @OnClick({R.id.tvMedalRule})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tvMedalRule://勋章规则
                // Before the first response there is no rule link, so the click is ignored.
                if (medalInfoBean == null) {
                    break;
                }
                Bundle webBundle = new Bundle();
                webBundle.putString("title", "勋章规则");
                webBundle.putString("link", medalInfoBean.getRule_link());
                toNext(WebActivity.class, webBundle);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The parameter is String, so a call with a String argument resolves here rather than to
     * Activity.setTitle(CharSequence) and sets the TitleBar text instead of the window title.
     */
    protected void setTitle(String title) {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Requesting in onResume refreshes the wall every time the screen returns to the
        // foreground, such as after MedalDetailActivity closes.
        getMedalInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void getMedalInfo() {
        // Disposing the previous request first keeps two responses from both overwriting
        // medalInfoBean and reloading the grids.
        RxUtils.INSTANCE.disposeSafety(medalDisposable);
        // The own profile uses medal(), and any other profile uses otherMedal with the member id;
        // both results take the same store-then-reloadData path.
        if (profileBean.isIs_self()) {
            medalDisposable = HttpManager.getInstance().createApi(MemberService.class)
                    .medal()
                    .compose(SchedulerProvider.getInstance().<MedalInfoBean>applySchedulers())
                    .subscribe(new Consumer<MedalInfoBean>() {
                        @Override
                        public void accept(MedalInfoBean response) throws Exception {
                            medalInfoBean = response;
                            reloadData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                        }
                    });
        } else {
            medalDisposable = HttpManager.getInstance().createApi(MemberService.class)
                    .otherMedal(profileBean.getId())
                    .compose(SchedulerProvider.getInstance().<MedalInfoBean>applySchedulers())
                    .subscribe(new Consumer<MedalInfoBean>() {
                        @Override
                        public void accept(MedalInfoBean response) throws Exception {
                            medalInfoBean = response;
                            reloadData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                        }
                    });
        }
    }


    private void initRecyclerView() {
        // Both adapters are built around the activity's own lists, which reloadData clears and
        // refills before notifying.
        MedalAdapter advanceAdapter = new MedalAdapter(advanceMedals);
        advanceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked bean is passed on as it is, including is_widget already forced to
                // false when another member's wall is shown.
                MedalBean medal = (MedalBean) adapter.getItem(position);
                toMedalDetail(medal);
            }
        });
        rvAdvance.setAdapter(advanceAdapter);
        GridLayoutManager advanceLayoutManager = new GridLayoutManager(getActivity(), 3);
        advanceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAdvance.setLayoutManager(advanceLayoutManager);
        // Both grids get three columns and the same MedalItemDecoration arguments.
        rvAdvance.addItemDecoration(new MedalItemDecoration(3, 82));

        MedalAdapter eggAdapter = new MedalAdapter(eggMedals);
        eggAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MedalBean medal = (MedalBean) adapter.getItem(position);
                toMedalDetail(medal);
            }
        });
        rvEgg.setAdapter(eggAdapter);
        rvEgg.addItemDecoration(new MedalItemDecoration(3, 82));
        GridLayoutManager eggLayoutManager = new GridLayoutManager(getActivity(), 3);
        eggLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEgg.setLayoutManager(eggLayoutManager);
    }

    /**
     * Only reachable once a grid has items, and items exist only after reloadData has run on a
     * stored response, so medalInfoBean is set here.
     */
    private void toMedalDetail(MedalBean medal) {
        Intent it = new Intent(getContext(), MedalDetailActivity.class);
        it.putExtra("medal", medal);
        it.putExtra("member", profileBean);
        it.putExtra("rule_link", medalInfoBean.getRule_link());
        getContext().startActivity(it);
        // Gives the detail screen a slide-up enter animation; the 0 leaves this screen without an
        // exit animation.
        overridePendingTransition(R.anim.start_up, 0);
    }

    /**
     * Rebuilds both lists from medalInfoBean. For example, an own profile with acquired_count 3
     * and total_count 12 shows "进阶勋章 3/12", while another member's wall leaves the counter empty.
     */
    private void reloadData() {
        if (profileBean.isIs_self()) {
            tvAdvance.setText("进阶勋章 " + medalInfoBean.getAcquired_count() + "/" + medalInfoBean.getTotal_count());
        } else {
            tvAdvance.setText("");
        }
        // Clearing first makes each resume replace the grid contents instead of appending
        // duplicates.
        advanceMedals.clear();
        eggMedals.clear();
        // A medal whose type is neither 0 nor 1 lands in neither list and is not shown.
        for (MedalBean medalBean : medalInfoBean.getData()) {
            if (!profileBean.isIs_self()) {
                // On another member's wall, is_widget is forced off so MedalAdapter never shows
                // the selected marker there.
                medalBean.setIs_widget(false);
            }
            // type 0 goes to the advanced list, type 1 to the egg list
            if (medalBean.getMedal_type() == 0) {
                advanceMedals.add(medalBean);
            } else if (medalBean.getMedal_type() == 1) {
                eggMedals.add(medalBean);
            }
        }
        // Both grids refresh in full because their lists were rebuilt from scratch.
        rvAdvance.getAdapter().notifyDataSetChanged();
        rvEgg.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a late response from running reloadData after the activity is
        // destroyed.
        RxUtils.INSTANCE.disposeSafety(medalDisposable);
        super.onDestroy();
    }

}
