/*
 * Login screen with a looping background video, offering WeChat sign-in, phone-code login, and
 * close or skip. For WeChat, doWechatLogin sends a SendAuth request tagged with STATE_WECHAT. The
 * reply comes back through EventManager under "KEY_WECHAT_LOGIN" to the observer set up in
 * initViews. On success that observer passes the auth code to reqAuthWechat, which calls the
 * member service. The server's reply then opens BindActivity or logs in and opens MainActivity.
 * The IWXAPI instance must be created and registered in initViews before doWechatLogin can run.
 * The isFirstLaunch extra decides whether skip or close is shown.
 */
package com.quavitor.chao.module.account;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 〈登录〉
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.vvBg)            VideoView vvBg;
    @BindView(R.id.btnClose)        Button btnClose;
    @BindView(R.id.tvSkip)          TextView tvSkip;
    @BindView(R.id.tvMoreLogin)     TextView tvMoreLogin;
    @BindView(R.id.ivLogo)          ImageView ivLogo;
    @BindView(R.id.tvWechat)        TextView tvWechat;

    private LoginManager    loginManager;

    /**
     * Set by registerWXObserver; the login callback uses it to start MainActivity.
     */
    private Activity        mActivity;
    /**
     * Stays false when the extra is missing or the intent is null.
     */
    private boolean         isFirstLaunch   = false;
    private IWXAPI mWXApi;
    /**
     * Sent as the request state and checked on each reply, so replies from other WeChat auth
     * requests are ignored.
     */
    private static final String STATE_WECHAT = "wechat_login";


    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if(intent != null) {
            isFirstLaunch = intent.getBooleanExtra("isFirstLaunch", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (mWXApi == null) {
            // The null check keeps the existing instance if initViews runs again.
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        // 将应用的appId注册到微信
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        // The observer is bound to this activity's lifecycle, so it stops receiving replies once
        // the activity is destroyed.
        registerWXObserver(this);
        // On first launch close is hidden and skip is shown, and the reverse otherwise. INVISIBLE
        // keeps the hidden view's space in the layout.
        btnClose.setVisibility(isFirstLaunch ? View.INVISIBLE : View.VISIBLE);
        tvSkip.setVisibility(isFirstLaunch ? View.VISIBLE : View.INVISIBLE);

        // The background video is addressed as an android.resource URI built from this package
        // name and a numeric resource id.
        String path = "android.resource://" + getPackageName() + "/2131755008";
        vvBg.setVideoPath(path);
        // start() before preparation only queues playback; the prepared callback starts again and
        // turns on looping, because the MediaPlayer is reachable only there.
        vvBg.start();
        vvBg.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume stops the video from playing while the screen is
        // hidden.
        vvBg.pause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        vvBg.resume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @OnClick({R.id.btnClose, R.id.tvMoreLogin, R.id.tvSkip, R.id.tvWechat})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            // Close and skip both fall through to the same back navigation.
            case R.id.btnClose:
            case R.id.tvSkip:
                onBackPressed();
                break;
            case R.id.tvMoreLogin:
                toNext(LoginPhoneCodeActivity.class);
                break;
            case R.id.tvWechat:
                doWechatLogin();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Starts LoginActivity; the flag picks the first-launch layout. The one-argument overload
     * below is the same with false.
     */
    public static void enterFrom(Activity from, boolean isFirstLaunch) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("isFirstLaunch", isFirstLaunch);
        from.startActivity(intent);
    }

    public static void enterFrom(Activity from) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("isFirstLaunch", false);
        from.startActivity(intent);
    }

    /****
     * 微信登录
     */
    public void registerWXObserver(Activity mActivity) {

        this.mActivity = mActivity;

        // mActivity must be a LifecycleOwner or this cast throws. Every value posted under this
        // key is cast to SendAuth.Resp in onChanged.
        EventManager.observe((LifecycleOwner) mActivity, "KEY_WECHAT_LOGIN", new Observer(){

            @Override
            public void onChanged(@Nullable Object baseResp) {
                SendAuth.Resp resp  = (SendAuth.Resp)baseResp;
                if (STATE_WECHAT.equals(resp.state)) {
                    // Denied and cancelled replies show a warning. Only ERR_OK goes on to exchange
                    // the code, and all other codes are ignored without feedback.
                    switch (((BaseResp) baseResp).errCode) {
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            ToastUtil.showWarn("授权失败");
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            ToastUtil.showWarn("用户取消");
                            break;
                        case BaseResp.ErrCode.ERR_OK:
                            reqAuthWechat(resp.code);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void doWechatLogin() {
        // send oauth request
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtil.showWarn("请安装微信客户端");
            return ;
        }
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for user-info authorization, not just a silent login.
        req.scope   = "snsapi_userinfo";
        req.state   = STATE_WECHAT;
        mWXApi.sendReq(req);
    }

    private void reqAuthWechat(final String auth_code) {

        AuthReq authReq = new AuthReq();
        authReq.setAuth_code(auth_code);

        // Sends the auth code to the member service's WeChat login and applies the provider's
        // schedulers before subscribing.
        HttpManager.getInstance()
                .createApi(MemberService.class)
                .loginByWechat(authReq)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object response) throws Exception {
                            JSONObject jsonObject;
                            try {
                                // The body must be JSON holding a string member_id and a boolean
                                // need_bound. A missing key throws JSONException, which shows a
                                // warning.
                                jsonObject = NBSJSONObjectInstrumentation.init(((ResponseBody) response).string());
                                final String member_id = jsonObject.getString("member_id");
                                boolean need_bound = jsonObject.getBoolean("need_bound");
                                // When need_bound is true, the account still needs binding, so
                                // BindActivity gets the auth code and the WeChat login type as an
                                // ordinal. It is started from whichever activity is on top, not
                                // necessarily this one.
                                if (need_bound) {
                                    Activity activity = ActivityUtils.getTopActivity();
                                    Intent intent = new Intent(activity, BindActivity.class);
                                    intent.putExtra("auth_code", auth_code);
                                    intent.putExtra("login_type", LoginPhoneCodeActivity.LoginType.LOGIN_WECHAT.ordinal());
                                    ActivityUtils.getTopActivity().startActivity(intent);
                                } else {
                                    // Otherwise the session is logged in with member_id. onLogin
                                    // opens MainActivity from mActivity, and onUnlogin does
                                    // nothing.
                                    LoginManager.getInstance().login(member_id, new LoginManager.LoginActionCallback() {
                                        @Override
                                        public void onLogin() {
                                            MainActivity.enterFrom(mActivity);
                                        }

                                        @Override
                                        public void onUnlogin() {

                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key ends here: the trace is printed
                                // and a login-failed warning is shown.
                                e.printStackTrace();
                                ToastUtil.showWarn("登录失败");
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Network and HTTP failures go to the error stream and are handled by
                            // ErrorHandler, not the JSON branch.
                            ErrorHandler.errorWithLoginShow(throwable);
                        }
                    });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the monitor covers initIntent and initViews as
        // well.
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
