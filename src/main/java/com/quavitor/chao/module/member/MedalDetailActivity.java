/*
 * Shows one medal's details for a member profile and, when the profile is the viewer's own, lets
 * them set or cancel the medal as a widget. initIntent fills medalBean, profileBean and rule_link
 * from the launching intent, and initViews reads them to choose which views are visible and what
 * they show, so it relies on those extras being present. Taps reach onClick through the companion
 * binding class and either close the screen, open the rule page, or send a widget request whose
 * success also closes the screen. The lifecycle overrides only wrap their super calls with tracing
 * hooks.
 */
package com.quavitor.chao.module.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MedalService;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.base.WebActivity;

import io.reactivex.functions.Consumer;

@NBSInstrumented
public class MedalDetailActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.layout)
    ConstraintLayout layout;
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
     * Set only in initIntent and left null when the intent lacks the extra; initViews dereferences
     * medalBean and profileBean directly, so callers must pass both "medal" and "member".
     */
    private MedalBean medalBean;
    private  String rule_link;
    private ProfileBean profileBean;

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            medalBean = (MedalBean) intent.getSerializableExtra("medal");
            profileBean = (ProfileBean) intent.getSerializableExtra("member");
            // rule_link may be null here; it is passed on unchanged as the "link" of the rule
            // page.
            rule_link = intent.getStringExtra("rule_link");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The close button is always hidden; the screen is closed by tapping the root layout
        // instead.
        btnClose.setVisibility(View.GONE);
        // Only the owner sees the widget block (preview label, the two divider views, the button,
        // the small medal icon and their own name and avatar); for any other profile all seven are
        // hidden together.
        if (profileBean.isIs_self()) {
            tvWidgetPreview.setVisibility(View.VISIBLE);
            view12.setVisibility(View.VISIBLE);
            view13.setVisibility(View.VISIBLE);
            btnWidget.setVisibility(View.VISIBLE);
            ivMedalIcon.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            ivUserName.setVisibility(View.VISIBLE);
        } else {
            tvWidgetPreview.setVisibility(View.GONE);
            view12.setVisibility(View.GONE);
            view13.setVisibility(View.GONE);
            btnWidget.setVisibility(View.GONE);
            ivMedalIcon.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            ivUserName.setVisibility(View.GONE);
        }
        // Type 0 shows the rule link and hides the acquisition date; every other type does the
        // reverse. The date text is still filled in below even when hidden.
        if (medalBean.getMedal_type() == 0) {
            tvMedalRule.setVisibility(View.VISIBLE);
            tvAcquireTime.setVisibility(View.GONE);
        } else {
            tvMedalRule.setVisibility(View.GONE);
            tvAcquireTime.setVisibility(View.VISIBLE);
        }
        MyImageLoader.loadLarge(medalBean.getIcon_img_path(), ivMedal);
        // The lock overlay is shown exactly when the medal is not active.
        ivMedalLock.setVisibility(medalBean.isIs_active() ? View.GONE : View.VISIBLE);
        tvMedalName.setText(medalBean.getTitle());
        tvMedalDes.setText(medalBean.getDesc());
        tvUserName.setText(profileBean.getName());
        // acquired_at is formatted as year, month and day without zero padding, then a fixed
        // suffix is appended for display.
        String acquireDate = TimeUtil.convertTimeToString(medalBean.getAcquired_at(), "yyyy年M月d日");
        tvAcquireTime.setText(acquireDate + "获得");
        MyImageLoader.loadCircle(profileBean.getAvatar_url(), ivUserName, 48, 48);
        MyImageLoader.loadThumb(medalBean.getIcon_img_path(), ivMedalIcon);
        //设置为挂件
        if (medalBean.isIs_active()) {
            // Only an active medal gets an enabled button; an inactive one gets text at alpha 0x40
            // (64 of 255, about 25% opacity) and a disabled button, so the button cannot reach
            // setWidget for it.
            btnWidget.setTextColor(getResources().getColor(R.color.white));
            btnWidget.setEnabled(true);
        } else {
            btnWidget.setTextColor(Color.parseColor("#40ffffff"));
            btnWidget.setEnabled(false);
        }
        // The label is chosen from the current widget flag once; it never needs refreshing because
        // a successful request closes the screen.
        btnWidget.setText(medalBean.isIs_widget() ? "取消挂件" : "设为挂件");
    }

    /**
     * Every close path, including the layout tap and a successful widget request, plays
     * finish_down as the exit animation with no enter animation for the screen behind.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.finish_down);
    }

    /**
     * Sends cancelWidget when the medal is currently a widget and setWidget otherwise, both keyed
     * by medal_id and run on the schedulers from SchedulerProvider. Success finishes the screen;
     * failure only shows a tip and leaves the screen open, so the user can tap again. The bean's
     * widget flag is not changed locally.
     */
    private void setWidget(MedalBean medalBean) {
        if (medalBean.isIs_widget()) {
            HttpManager.getInstance().createApi(MedalService.class).cancelWidget(medalBean.getMedal_id())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                        }
                    });
        } else {
            HttpManager.getInstance().createApi(MedalService.class).setWidget(medalBean.getMedal_id())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                        }
                    });
        }
    }

    /**
     * Handles the three ids bound in the binding class; any other id falls through, leaving only
     * the instrumentation enter and exit calls.
     */
    @OnClick({R.id.layout, R.id.tvMedalRule, R.id.btnWidget})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.layout:
                this.finish();
                break;
            case R.id.btnWidget:
                setWidget(medalBean);
                break;
            case R.id.tvMedalRule:
                // The rule page gets a fixed title and rule_link, which may be null if the intent
                // lacked it.
                Bundle bundle = new Bundle();
                bundle.putString("title", "勋章规则");
                bundle.putString("link", rule_link);
                toNext(WebActivity.class, bundle);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal_detail;
    }

    /**
     * Tracing starts before super.onCreate so that the base activity's setup falls inside the
     * trace, and the end mark follows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The remaining overrides keep the super call and only add tracing marks before and, for
     * restart, resume and start, after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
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
