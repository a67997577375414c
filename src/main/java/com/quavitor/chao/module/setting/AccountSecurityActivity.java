/*
 * Shows the member's ID, phone number and the bound state of WeChat, QQ and Zhihu, and binds or
 * unbinds each of those three. onCreate asks ProfileViewModel for the profile, and setProfile
 * stores it in mProfileBean and fills the labels. Taps do nothing until that has happened. A bound
 * row confirms and calls the matching MemberService unbind endpoint. An unbound row starts that
 * provider's sign-in, whose result arrives through an EventManager event (WeChat),
 * onActivityResult (QQ) or authListener (Zhihu). Each successful bind or unbind updates the label,
 * flips the bound flag and re-caches the profile.
 */
package com.quavitor.chao.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.EncryptUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.ThirdInfoBean;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.account.LoginPhoneCodeActivity;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.member.ProfileViewModel;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhihu.android.auth.AuthData;
import com.zhihu.android.auth.AuthHelper;
import com.zhihu.android.auth.AuthListener;
import com.zhihu.android.provider.ProviderAuthListener;
import com.zhihu.android.provider.ProviderDataSimple;

import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号与安全
 */
@NBSInstrumented
public class AccountSecurityActivity extends BaseActivity {
    /**
     * Trace handle from the NBS instrumentation annotation; nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tvID)
    TextView tvID;
    @BindView(R.id.layoutID)
    ConstraintLayout layoutID;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.layoutPhone)
    ConstraintLayout layoutPhone;
    @BindView(R.id.tvWechat)
    TextView tvWechat;
    @BindView(R.id.layoutWechat)
    ConstraintLayout layoutWechat;
    @BindView(R.id.tvQQ)
    TextView tvQQ;
    @BindView(R.id.layoutQQ)
    ConstraintLayout layoutQQ;
    @BindView(R.id.tvZhihu)
    TextView tvZhihu;
    @BindView(R.id.layoutZhihu)
    ConstraintLayout layoutZhihu;
    @BindView(R.id.view6)
    View view6;

    /**
     * Supplies the profile through a LiveData that this activity observes, so results are
     * delivered while the activity is active.
     */
    protected ProfileViewModel mProfileViewModel;
    /**
     * Holds null until the first non-null profile reaches setProfile. onViewClicked uses it as a
     * gate, and the bind and unbind callbacks change its bound flags in place before handing it to
     * LoginManager.cacheProfile.
     */
    protected ProfileBean mProfileBean;

    /**
     * Sent as the state of each WeChat auth request and checked again on the response, so WeChat
     * results from requests with any other state are ignored here.
     */
    private final static String STATE_WECHAT = "wechat_login";
    /**
     * Created once per activity instance. openWechat needs it both to check that the client is
     * installed and to send the auth request.
     */
    private IWXAPI mWXApi;
    private Tencent mTencent;
    /**
     * One listener instance is shared by the login call in openQQ and by onActivityResult, so the
     * SDK reports the login result to the same object that started it.
     */
    private QQLoginUiListener mQQLoginUiListener;
    /**
     * Kept in a field for the nickname request made after a QQ bind succeeds.
     */
    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    /**
     * Prepares all three sign-in paths: the WeChat API is registered and the WeChat result
     * observer is attached, the QQ listener is built, and the Tencent instance is created if it
     * does not already exist. openWechat and openQQ dereference these objects without null checks,
     * so they must run after this method.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        // The observer is tied to this activity's lifecycle, so WeChat results are handled only
        // while this screen can receive them.
        registerWXObserver(this);

        //创建QQ登录回调
        mQQLoginUiListener = new QQLoginUiListener();
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

    }

    /**
     * Starts NBS tracing before super.onCreate so that the base class setup is included in the
     * trace, and ends it as the final step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // This local variable shadows the bound titleBar field and finds the view directly by id.
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("账号与安全");
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // The observer is attached before getMyProfile is called, so the first profile emitted is
        // caught and sent to setProfile.
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        observeViewModel(mProfileViewModel);
        mProfileViewModel.getMyProfile();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void setTitle(String title) {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(title);
    }


    /**
     * Returns at once when no profile has loaded yet, because each branch reads a bound flag from
     * mProfileBean. Taps on the ID and phone rows match no case and change nothing. For the other
     * rows, a bound account opens the unbind dialog and an unbound one starts that provider's
     * sign-in.
     */
    @OnClick({R.id.layoutID, R.id.layoutPhone, R.id.layoutWechat, R.id.layoutQQ, R.id.layoutZhihu})
    public void onViewClicked(View view) {
        if (mProfileBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.layoutQQ:
                if (mProfileBean.getQq_info().isHas_bound()) {
                    showUnbindDialog(LoginPhoneCodeActivity.LoginType.LOGIN_QQ);
                    return;
                }
                openQQ();

                break;
            case R.id.layoutWechat:
                if (mProfileBean.getWe_chat_info().isHas_bound()) {
                    showUnbindDialog(LoginPhoneCodeActivity.LoginType.LOGIN_WECHAT);
                    return;
                }
                openWechat();

                break;
            case R.id.layoutZhihu:
                if (mProfileBean.getZhihu_info().isHas_bound()) {
                    showUnbindDialog(LoginPhoneCodeActivity.LoginType.LOGIN_ZHIHU);
                    return;
                }
                openZhihu();

                break;
        }
    }

    private void observeViewModel(ProfileViewModel viewModel) {
        viewModel.getMyProfileObservable().observe(this, new Observer<ProfileBean>() {
            @Override
            public void onChanged(@Nullable ProfileBean profileBean) {
                setProfile(profileBean);
            }
        });
    }

    /**
     * A null profile is ignored, so the previous mProfileBean and labels stay as they were. Each
     * third-party label shows the bound username, or 未绑定 when that account is not bound.
     */
    protected void setProfile(ProfileBean profile) {
        if (profile != null) {
            mProfileBean = profile;
            tvID.setText(profile.getFormatToken());
            tvPhone.setText(profile.getPhone_number());

            ThirdInfoBean wechat = profile.getWe_chat_info();
            ThirdInfoBean qq = profile.getQq_info();
            ThirdInfoBean zhihu = profile.getZhihu_info();
            tvWechat.setText(wechat.isHas_bound() ? wechat.getUsername() : "未绑定");
            tvQQ.setText(qq.isHas_bound() ? qq.getUsername() : "未绑定");
            tvZhihu.setText(zhihu.isHas_bound() ? zhihu.getUsername() : "未绑定");

        }
    }

    /**
     * Builds a confirm dialog whose positive button calls the unbind endpoint that matches type.
     * On success the callback sets the label back to 未绑定, clears the bound flag and re-caches the
     * profile so that later cache reads agree with the server. On failure the label and flag stay
     * unchanged, and the error goes to ErrorHandler.errorWithLoginShow.
     */
    private void showUnbindDialog(final LoginPhoneCodeActivity.LoginType type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确认解除绑定吗");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Only WeChat, QQ and Zhihu have cases here. Any other LoginType closes the dialog
                // without making a request.
                switch (type) {
                    case LOGIN_WECHAT:
                        HttpManager.getInstance().createApi(MemberService.class)
                                .unBindWechat()
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        tvWechat.setText("未绑定");
                                        mProfileBean.getWe_chat_info().setHas_bound(false);
                                        LoginManager.getInstance().cacheProfile(mProfileBean);
                                        dialog.dismiss();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ErrorHandler.errorWithLoginShow(throwable);
                                    }
                                });
                        break;
                    case LOGIN_QQ:
                        HttpManager.getInstance().createApi(MemberService.class)
                                .unBindQQ()
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        tvQQ.setText("未绑定");
                                        mProfileBean.getQq_info().setHas_bound(false);
                                        LoginManager.getInstance().cacheProfile(mProfileBean);
                                        dialog.dismiss();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ErrorHandler.errorWithLoginShow(throwable);
                                    }
                                });
                        break;
                    case LOGIN_ZHIHU:
                        HttpManager.getInstance().createApi(MemberService.class)
                                .unBindZhihu()
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        tvZhihu.setText("未绑定");
                                        mProfileBean.getZhihu_info().setHas_bound(false);
                                        LoginManager.getInstance().cacheProfile(mProfileBean);
                                        dialog.dismiss();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ErrorHandler.errorWithLoginShow(throwable);
                                    }
                                });
                        break;
                }
            }
        });
        // Cancel only closes the dialog, and no state changes.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /***************************微信 start**************************/
    public void registerWXObserver(Activity activity) {
        // Keeps the activity in mActivity, then listens for the KEY_WECHAT_LOGIN event, whose
        // payload is cast straight to a WeChat SendAuth.Resp.
        this.mActivity = activity;
        EventManager.observe(((LifecycleOwner) activity), "KEY_WECHAT_LOGIN", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                BaseResp resp = (BaseResp) o;
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                // Drops responses whose state differs from STATE_WECHAT. For example, a response
                // with state wechat_login and errCode ERR_OK reaches bindWechat.
                if (!STATE_WECHAT.equals(authResp.state)) {
                    return;
                }
                // Only OK, user cancel and auth denied are handled. Any other error code is
                // dropped with no message.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        bindWechat(authResp);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.showWarn("用户取消");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtil.showWarn("授权失败");
                        break;
                }
            }
        });
    }

    /**
     * Warns and stops if the WeChat client is missing. Otherwise it asks the client for an
     * authorization with user-info scope, whose result later comes back through the observer set
     * up in registerWXObserver.
     */
    public void openWechat() {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtil.showWarn("请安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE_WECHAT;

        mWXApi.sendReq(req);
    }

    /**
     * Unlike the QQ and Zhihu paths, the WeChat bind sends the response code as auth_code with no
     * encryption. On success the bound flag is set and cached at once, while the label waits for
     * fetchWechatUserInfo to reload the profile.
     */
    private void bindWechat(SendAuth.Resp resp) {
        AuthReq req = new AuthReq();
        req.setAuth_code(resp.code);
        HttpManager.getInstance().createApi(MemberService.class)
                .bindWechat(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        fetchWechatUserInfo();
                        mProfileBean.getWe_chat_info().setHas_bound(true);
                        LoginManager.getInstance().cacheProfile(mProfileBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Reloads the whole profile from the server only to read the WeChat username. If that request
     * fails, the label shows the generic 已绑定 and the error is reported.
     */
    private void fetchWechatUserInfo() {
        HttpManager.getInstance().createApi(MemberService.class)
                .profile()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        ProfileBean bean = (ProfileBean) obj;
                        tvWechat.setText(bean.getWe_chat_info().getUsername());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tvWechat.setText("已绑定");
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /***************************微信 end **************************/

    /***************************QQ start **************************/
    public void openQQ() {
        // Warns and stops if the QQ client is missing. When the Tencent session is still valid,
        // login is not called, so no QQ result or bind follows from this tap.
        if (!mTencent.isQQInstalled(getApplicationContext())) {
            ToastUtil.showWarn("请安装QQ客户端");
            return;
        }
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", mQQLoginUiListener);
        }
    }

    /**
     * Receives the QQ login result. It is passed to Tencent.login and to
     * Tencent.onActivityResultData.
     */
    private class QQLoginUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            int ret;//返回码
            try {
                ret = jsonObject.getInt("ret");
                // Only ret 0 leads to a bind. A non-zero ret, a missing JSON key or a failed
                // encryption is printed to the log, and the user sees nothing.
                if (ret == 0) {
                    String openID = jsonObject.getString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");
                    // Storing the openid and token on mTencent lets fetchQQUserInfo build its
                    // UserInfo from mTencent.getQQToken() after the bind.
                    mTencent.setOpenId(openID);
                    mTencent.setAccessToken(accessToken, expires);
                    String encryptedToken = encryptToken(accessToken);
                    bindQQ(encryptedToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showWarn("QQ登录失败！");
        }

        @Override
        public void onCancel() {
            ToastUtil.showWarn("取消登录");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ SDK 登录 / AppBar 请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // Sends the QQ activity result to the shared listener so that onComplete, onError or
            // onCancel runs. super is still called for every request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the server RSA public key from the rsa_pub_key field of the ConfigBean cached under
     * the key ConfigBean. The PEM header and footer lines are removed, all whitespace is stripped,
     * and the remaining Base64 text is decoded to raw key bytes. For example, a key stored as a
     * BEGIN line, the body text, then an END line becomes just the body text before decoding.
     */
    private byte[] getPublicKey() {
        ConfigBean config = (ConfigBean) MyDoubleCacheUtil.get("ConfigBean");
        String public_key = config.getRsa_pub_key();

        if (public_key.contains("-----BEGIN PUBLIC KEY-----") ||
                public_key.contains("-----END PUBLIC KEY-----")) {
            public_key = public_key.replace("-----BEGIN PUBLIC KEY-----", "");
            public_key = public_key.replace("-----END PUBLIC KEY-----", "");
        }

        // The \s* alternative matches spaces, tabs and line breaks, and it also matches empty
        // positions, which are replaced with nothing and so leave the text unchanged.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(public_key);
        String after = m.replaceAll("");
        return Base64.decode(after.getBytes(), Base64.NO_WRAP);
    }

    /**
     * RSA-encrypts the token's bytes, in the default charset, with PKCS#1 v1.5 padding and returns
     * the result as single-line Base64. With a 2048-bit key the plaintext can be at most 256 - 11
     * = 245 bytes, and the 256-byte ciphertext becomes 344 Base64 characters. The padding is
     * random, so the same token gives different output on each call. Errors are thrown to the
     * caller.
     */
    public String encryptToken(String key) throws Exception {
        byte[] bytes = key.getBytes();
        byte[] publicKeyBytes = getPublicKey();
        byte[] encryptRes = EncryptUtils.encryptRSA(bytes, publicKeyBytes, true, "RSA/ECB/PKCS1Padding");
        return Base64.encodeToString(encryptRes, Base64.NO_WRAP);
    }

    /**
     * Sends the encrypted QQ token in the encrypted_token field. On success it sets and caches the
     * bound flag, then asks the QQ SDK for the nickname to show.
     */
    private void bindQQ(String encryptedToken) {
        AuthReq req = new AuthReq();
        req.setEncrypted_token(encryptedToken);
        HttpManager.getInstance().createApi(MemberService.class)
                .bindQQ(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        fetchQQUserInfo();
                        mProfileBean.getQq_info().setHas_bound(true);
                        LoginManager.getInstance().cacheProfile(mProfileBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * A null result leaves the QQ label as it was. A missing nickname, an SDK error or a cancel
     * all show the generic 已绑定.
     */
    private void fetchQQUserInfo() {
        userInfo = new UserInfo(this, mTencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    return;
                }
                try {
                    JSONObject obj = (JSONObject) o;
                    String nickName = obj.getString("nickname");
                    tvQQ.setText(nickName);
                } catch (Exception e) {
                    tvQQ.setText("已绑定");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                tvQQ.setText("已绑定");
            }

            @Override
            public void onCancel() {
                tvQQ.setText("已绑定");
            }
        });
    }

    /***************************QQ end **************************/

    /***************************知乎 start **************************/
    public void openZhihu() {
        // Uses the Zhihu app's OAuth when the installed app supports it, and falls back to web
        // OAuth otherwise. Both report to authListener.
        if (AuthHelper.getInstance().isMainAppSupported(this)) {
            AuthHelper.getInstance().openAppOauth(this, authListener);
        } else {
            AuthHelper.getInstance().webOauth(this, authListener);
        }
    }

    /**
     * Built as a field initializer, so it exists before openZhihu can be tapped. On success the
     * Zhihu access token is encrypted with the same RSA key used for QQ. If encryption fails, it
     * shows 绑定失败 and returns without sending a request.
     */
    private AuthListener authListener = new AuthListener() {
        @Override
        public void onSuccess(AuthData authData) {
            String token = authData.getAccessToken();
            String accessToken=null;
            try {
                accessToken = encryptToken(token);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showWarn("绑定失败");
                return;
            }
            bindZhihu(accessToken);
        }

        @Override
        public void onFailed(int i, String s) {
            // Shows the SDK's message and numeric code exactly as they are received.
            ToastUtil.showWarn("failed: " + s + " " + i);
        }

        @Override
        public void onError(Exception e) {
            ToastUtil.error("error: " + e.getMessage());
        }
    };

    /**
     * Like bindQQ, this sends the encrypted token in the encrypted_token field. On success it sets
     * and caches the bound flag, then fetches the display name from the Zhihu SDK.
     */
    private void bindZhihu(String encryptedToken) {
        AuthReq req = new AuthReq();
        req.setEncrypted_token(encryptedToken);
        HttpManager.getInstance().createApi(MemberService.class)
                .bindZhihu(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        fetchZhihuUserInfo();
                        mProfileBean.getZhihu_info().setHas_bound(true);
                        LoginManager.getInstance().cacheProfile(mProfileBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Shows the provider name when it arrives. Both failure callbacks show the generic 已绑定
     * instead.
     */
    private void fetchZhihuUserInfo() {
        AuthHelper.getInstance().fetchProviderDatas(this, new ProviderAuthListener() {
            @Override
            public void onSuccess(ProviderDataSimple providerDataSimple) {
                 tvZhihu.setText(providerDataSimple.getName());
            }

            @Override
            public void onFailed(String s, int i) {
                tvZhihu.setText("已绑定");
            }

            @Override
            public void onError(Exception e) {
                tvZhihu.setText("已绑定");
            }
        });
    }

    /***************************知乎 end **************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to NBS action tracking before the normal key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Wraps super.onRestart between the NBS begin and end calls so that the timing covers only
        // the base restart work.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Wraps super.onResume between the NBS begin and end calls in the same way.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Tells the NBS state monitor that the activity has started before super.onStart runs,
        // then marks the end of the start phase.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Tells the NBS state monitor that the activity has stopped before the normal stop
        // handling runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
