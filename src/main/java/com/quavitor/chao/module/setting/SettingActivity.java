/*
 * Runs the settings screen: it shows the app version, sends each tapped row to another screen, a
 * QQ group join, a web page, logout or a feedback email, and keeps an update badge in sync. Views
 * and click listeners come from SettingActivity_ViewBinding, which calls onViewClicked for every
 * bound row. On every resume, checkUpdate reads the ConfigBean cached under key "ConfigBean" to
 * show or hide the badge. onClickUpdate reads the same entry to decide whether to open the
 * download dialog. The lifecycle overrides wrap each superclass call in begin and end tracing
 * hooks.
 */
package com.quavitor.chao.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.base.util.QQUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.common.UpdateManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;
import com.tencent.bugly.crashreport.CrashReport;

@NBSInstrumented
public class SettingActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * The view fields are package-private so that SettingActivity_ViewBinding can assign them
     * directly; unbind sets them back to null.
     */
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.tvPrivacy)
    TextView tvPrivacy;
    @BindView(R.id.tvWaterMark)
    TextView tvWaterMark;
    @BindView(R.id.tvCommunityRules)
    TextView tvCommunityRules;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.tvAbout)
    TextView tvAbout;

    @BindView(R.id.tvFeedback)
    TextView tvFeedback;

    @BindView(R.id.btnLogout)
    Button btnLogout;

    @BindView(R.id.tvCurrentVersion)
    TextView tvCurrentVersion;

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * Small indicator that is visible only while the cached config reports a new version;
     * checkUpdate and onClickUpdate toggle it.
     */
    @BindView(R.id.badge)
    View badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the traced span includes everything the
        // superclass does while creating the screen.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Looks the title bar up by id instead of using the bound field; findViewById can only
        // find it because super.onCreate has already set the content view.
        TitleBar barbar = (TitleBar) findViewById(R.id.titleBar);
        barbar.setTitle("设置");
        barbar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Only the left button has behaviour, and it acts the same as the system back key.
        barbar.setOnTitleBarListener(new OnTitleBarListener() {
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
        // This end hook comes last, so the measured create span also covers the title bar setup.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id that SettingActivity_ViewBinding looks up as required,
        // or binding throws.
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The text is the versionName from the installed package, the same value that getInfo
        // writes into feedback mails.
        tvCurrentVersion.setText(AppUtils.getAppVersionName());
    }

    /**
     * Looks up the title bar again on each call rather than using the bound titleBar field.
     */
    protected void setTitle(String title) {
        TitleBar barbar = (TitleBar) findViewById(R.id.titleBar);
        barbar.setTitle(title);
    }

    /**
     * A single handler for all listed ids, which branches on the clicked view's id; the binding
     * class wraps each call in a debounced listener.
     */
    @OnClick({R.id.tvAccount, R.id.layoutQQGroup, R.id.tvPrivacy, R.id.tvWaterMark, R.id.tvCommunityRules, R.id.tvAgreement, R.id.tvAbout, R.id.btnLogout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvAccount:
                toNext(AccountSecurityActivity.class);
                break;
            case R.id.layoutQQGroup:
                QQUtil.joinQQGroup(mActivity);
                break;
            case R.id.tvPrivacy:
                toNext(PrivacyActivity.class);
                break;
            case R.id.tvWaterMark:
                toNext(WatermarkSettingActivity.class);
                break;
            case R.id.tvCommunityRules:
                // WebActivity receives the page title and the URL as the extras "title" and
                // "link".
                Bundle bundle = new Bundle();
                bundle.putString("title", "社区规则");
                bundle.putString("link", "https://www.app.example/tos/guide.html");
                toNext(WebActivity.class, bundle);
                break;
            case R.id.tvAgreement:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "协议条款");
                bundle1.putString("link", "https://www.app.example/tos/terms.html");
                toNext(WebActivity.class, bundle1);
                break;
            case R.id.tvAbout:
                toNext(AboutActivity.class);
                break;
            // Logout order: clear the login state, broadcast the logout and a switch to tab 1,
            // open the login screen, then finish so that back does not return to settings.
            case R.id.btnLogout:
                LoginManager.getInstance().logout();
                EventManager.post("KEY_LOGIN_OUT", "");
                EventManager.post("KEY_SWITCH_TAB", 1);
                toNext(LoginActivity.class);
                finish();
                break;
            case R.id.tvFeedback:
                // Sends a handled throwable to the crash reporter before the mail app is opened,
                // so each feedback attempt is recorded there.
                CrashReport.postCatchedException(new Throwable("feedback"));
                try {
                    Intent data = new Intent();
                    // ACTION_SENDTO with a bare "mailto:" URI resolves only to email apps, and the
                    // recipient comes from EXTRA_EMAIL; if no email app is installed,
                    // startActivity throws and the catch below shows a warning.
                    data.setData(Uri.parse("mailto:"));
                    data.setAction(Intent.ACTION_SENDTO);
                    data.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});//收件人地址
                    data.putExtra(Intent.EXTRA_SUBJECT, "CHAO社区android版本的意见反馈");//邮件主题
                    // The mail body is the device report built by getInfo.
                    data.putExtra(Intent.EXTRA_TEXT, getInfo());
                    startActivity(data);
                } catch (Exception e) {
                    ToastUtil.showWarn("请先安装邮件客户端");
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Hides the badge first, even when there is nothing to update; it returns silently if no
     * config is cached or no new version is flagged.
     */
    public void onClickUpdate(View view) {
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
        // Same cache key as checkUpdate, so the badge and the dialog decide from the same cached
        // object.
        final ConfigBean configBean = (ConfigBean) MyDoubleCacheUtil.get("ConfigBean");
        if (configBean == null || !configBean.isHas_new_version()) {
            return;
        }
        showDialog(configBean);

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Runs on every resume, so the badge picks up a config that was cached while another
        // screen was in front.
        checkUpdate();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void checkUpdate() {
        ConfigBean bean = (ConfigBean) MyDoubleCacheUtil.get("ConfigBean");
        if (bean != null && bean.isHas_new_version()) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the feedback mail body: three blank lines leave room for the user's text, then a
     * dashed block follows. Each device line ends in " | " and a newline, for example
     * "deviceModel:X | ". The last line is the "UMENG_CHANNEL" meta-data value.
     */
    private String getInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
        sb.append("----------------------------------------------------------------\n");
        sb.append("deviceManufacturer:").append(DeviceUtils.getManufacturer()).append(" | ").append("\n");
        sb.append("deviceModel:").append(DeviceUtils.getModel()).append(" | ").append("\n");
        sb.append("systemVersion:").append(DeviceUtils.getSDKVersionCode()).append(" | ").append("\n");
        sb.append("currentVersion:").append(AppUtils.getAppVersionName()).append(" | ").append("\n");
        sb.append("channel:").append(MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));
        sb.append("\n ----------------------------------------------------------------");
        return sb.toString();
    }

    private void showDialog(final ConfigBean configBean) {
        // The dialog is built on ActivityUtils' top activity, which may be a screen other than
        // this one.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity());
        builder.setMessage("检测到新版本，是否更新？");
        builder.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // configBean is captured as final, and its latest version's download link is
                // passed to UpdateManager; the cancel button does nothing beyond the dialog's
                // default dismissal.
                UpdateManager.getInstance().doUpdate(configBean.getLatest_version().getDownload_link());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
            }
        }).create().show();
    }


    /**
     * Opens the feedback editing screen and carries no extras.
     */
    public void onClickFeedback(View view) {
        toNext(FeedbackEditActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press before default handling and returns the superclass result
        // unchanged.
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
    protected void onStart() {
        // The state monitor is told that the activity started before super.onStart runs; onStop
        // likewise reports the stop before calling super.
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
