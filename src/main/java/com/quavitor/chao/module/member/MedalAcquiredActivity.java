/*
 * Shows one medal the signed-in user has been awarded, looked up by the "medal_id" intent extra.
 * On create it requests the medal through MedalService. When the first returned entry arrives, it
 * fills a layout shared with the medal detail screen, hides the parts that do not apply, and fires
 * a confetti burst over the medal image. The close button finishes with a slide-down exit, and the
 * other button opens the medal wall for the current profile. The pending request is disposed in
 * onDestroy so its callback cannot reach the views of a destroyed screen.
 */
package com.quavitor.chao.module.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.plattysoft.leonids.ParticleSystem;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.api.model.MedalInfoBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MedalService;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.editor.util.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Reachable through this router URL, and opening it passes through the interceptor registered as
 * "LoginInterceptor" first.
 */
@Route(value = "chaofakeurl://medalReward", interceptors = "LoginInterceptor")
@NBSInstrumented
public class MedalAcquiredActivity extends BaseActivity {
    /**
     * Trace handle for the NBS monitoring agent; nothing in this class assigns or reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.ivMedal)
    ImageView ivMedal;
    @BindView(R.id.ivMedalLock)
    ImageView ivMedalLock;
    @BindView(R.id.tvMedalName)
    TextView tvMedalName;
    @BindView(R.id.tvMedalDes)
    TextView tvMedalDes;
    @BindView(R.id.tvMedalRule)
    TextView tvMedalRule;
    @BindView(R.id.tvWidgetPreview)
    TextView tvWidgetPreview;
    @BindView(R.id.view12)
    View view12;
    @BindView(R.id.view13)
    View view13;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivUserName)
    ImageView ivUserName;
    @BindView(R.id.ivMedalIcon)
    ImageView ivMedalIcon;
    @BindView(R.id.btnWidget)
    Button btnWidget;
    @BindView(R.id.tvAcquireTime)
    TextView tvAcquireTime;
    /**
     * Medal id taken from the intent; it stays null when the intent has no such extra, and
     * getMedal sends it to the service as it is.
     */
    private String medal_id;
    /**
     * Subscription for the single medal request, kept so onDestroy can dispose it.
     */
    private Disposable medalDisposable;

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            medal_id = intent.getStringExtra("medal_id");
        }
    }

    /**
     * Every call to finish, including the close button's, slides this screen down with
     * R.anim.finish_down; the 0 gives the screen underneath no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.finish_down);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the detail screen's layout; initViews(MedalBean) hides the views this screen does
        // not use.
        return R.layout.activity_medal_detail;
    }

    /**
     * Nothing is prepared up front; the views are filled by the private initViews(MedalBean)
     * overload once the request returns.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Started after super.onCreate because the result writes into the bound views and the
        // request reads medal_id, which only initIntent sets.
        getMedal();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @OnClick({R.id.btnWidget, R.id.btnClose})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnWidget:
                // Opens the medal wall for the signed-in user; MedalActivity reads "member" back
                // with getSerializableExtra, casts it to ProfileBean, and picks its medal endpoint
                // from that profile.
                Intent intent = new Intent(getActivity(), MedalActivity.class);
                intent.putExtra("member", LoginManager.getInstance().getProfile());
                startActivity(intent);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void getMedal() {
        medalDisposable = HttpManager.getInstance().createApi(MedalService.class)
                .getMedal(medal_id)
                .compose(SchedulerProvider.getInstance().<MedalInfoBean>applySchedulers())
                .subscribe(new Consumer<MedalInfoBean>() {
                    @Override
                    public void accept(MedalInfoBean response) throws Exception {
                        // Only the first entry is shown; a null or empty list leaves the screen as
                        // the layout defines it, with no message.
                        if (response.getData() != null && response.getData().size() > 0) {
                            MedalBean bean = response.getData().get(0);
                            initViews(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only shows a tip through ErrorHandler; the views keep their
                        // layout state.
                        ErrorHandler.errorShowTip(throwable);
                    }
                });
    }

    /**
     * Switches the shared detail layout to this screen's mode. The rule text, widget preview,
     * view12, view13, small icon and owner name become INVISIBLE, so they keep their space. The
     * lock is removed with GONE because this medal is owned, and the acquire time is shown.
     */
    private void initViews(MedalBean bean) {
        btnClose.setVisibility(View.VISIBLE);
        tvMedalRule.setVisibility(View.INVISIBLE);
        tvWidgetPreview.setVisibility(View.INVISIBLE);
        view12.setVisibility(View.INVISIBLE);
        view13.setVisibility(View.INVISIBLE);
        ivMedalIcon.setVisibility(View.INVISIBLE);
        tvUserName.setVisibility(View.INVISIBLE);
        ivUserName.setVisibility(View.INVISIBLE);
        tvAcquireTime.setVisibility(View.VISIBLE);

        MyImageLoader.loadLarge(bean.getIcon_img_path(), ivMedal);
        ivMedalLock.setVisibility(View.GONE);
        tvMedalName.setText(bean.getTitle());
        tvMedalDes.setText(bean.getDesc());

        // Formats acquired_at with a year-month-day pattern in Chinese units and then appends "获得"
        // (obtained), so the label reads as the date followed by that word.
        String time = TimeUtil.convertTimeToString(bean.getAcquired_at(), "yyyy年M月d日");
        tvAcquireTime.setText(time + "获得");

        // Only the label changes; a click still runs the btnWidget branch of onClick and opens
        // MedalActivity.
        btnWidget.setText("查看详情");
        showAnimatedParticles(ivMedal);
    }

    private void showAnimatedParticles(View v) {
        // One particle system is built per confetti drawable, so these nine drawables give nine
        // simultaneous bursts.
        int[] images = new int[]{
                R.drawable.confetti01,
                R.drawable.confetti02,
                R.drawable.confetti03,
                R.drawable.confetti04,
                R.drawable.confetti05,
                R.drawable.confetti06,
                R.drawable.confetti07,
                R.drawable.confetti08,
                R.drawable.confetti09,
        };
        for (int img : images) {
            // Each system holds up to 100 particles that live 5000 ms, and oneShot emits 50 from
            // the medal view. One call therefore puts 9 × 50 = 450 pieces on screen, each with a
            // random speed, spin rate and starting angle from these ranges.
            new ParticleSystem(this, 100, img, 5000L)
                    .setSpeedRange(0.1f, 0.8f)
                    .setRotationSpeedRange(90, 180)
                    .setInitialRotationRange(0, 360)
                    .oneShot(v, 50);
        }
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a late response from calling initViews on views of a destroyed
        // activity.
        RxUtils.INSTANCE.disposeSafety(medalDisposable);
        super.onDestroy();
    }

}
