/*
 * Lets a user sign in with a phone number and SMS code, or through WeChat, QQ or Zhihu
 * authorization, and loads a background image and author credit for the screen. For phone login,
 * edits to either field run checkState, which enables the code and done buttons. The code button
 * calls reqVerifyCode, which starts the countdown once the server accepts, and done calls
 * reqLogin. Each third-party flow starts in a do…Login method; its SDK result comes back through
 * the WeChat event observer, QQLoginUiListener (fed by onActivityResult) or authListener, and a
 * server request then exchanges the code or RSA-encrypted token. Every login response either opens
 * BindActivity when need_bound is true or hands member_id to LoginManager and enters MainActivity.
 */
package com.quavitor.chao.module.account;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.ConfigService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.widget.button.CountDownButtonHelper;
import com.quavitor.chao.widget.country.CountryInfo;
import com.quavitor.chao.widget.edit.ClearEditText;
import com.quavitor.chao.widget.edit.PhoneTextWatcher;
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

import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录页面
 */
@NBSInstrumented
public class LoginPhoneCodeActivity extends BaseActivity {

    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.tvLoginTip)
    TextView tvLoginTip;
    @BindView(R.id.layoutOtherLogin)
    ConstraintLayout layoutOtherLogin;
    @BindView(R.id.layoutAgreement)
    ConstraintLayout layoutAgreement;
    @BindView(R.id.layoutAuthCode)
    ConstraintLayout layoutAuthCode;
    @BindView(R.id.vAuthCode)
    View vAuthCode;
    @BindView(R.id.etAuthCode)
    EditText etAuthCode;
    @BindView(R.id.btnAuthCode)
    Button btnAuthCode;
    @BindView(R.id.vPhoneBg)
    View vPhoneBg;
    @BindView(R.id.layoutHeader)
    ConstraintLayout layoutHeader;
    @BindView(R.id.layoutPhone)
    ConstraintLayout layoutPhone;
    @BindView(R.id.btnClose)
    ImageButton btnClose;
    @BindView(R.id.tvDes)
    TextView tvDes;
    @BindView(R.id.btnWechat)
    Button btnWechat;
    @BindView(R.id.btnQQ)
    Button btnQQ;
    @BindView(R.id.tvAgreement1)
    TextView tvAgreement1;
    @BindView(R.id.tvAgreement2)
    TextView tvAgreement2;
    @BindView(R.id.tvAgreement3)
    TextView tvAgreement3;
    @BindView(R.id.tvCountryCode)
    TextView tvCountryCode;
    @BindView(R.id.etPhone)
    ClearEditText etPhone;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.tvAgreementTip)
    TextView tvAgreementTip;
    @BindView(R.id.btnZhihu)
    Button btnZhihu;

    /**
     * Created once in initViews and reused by doWechatLogin to check for the client and send the
     * authorization request.
     */
    private IWXAPI mWXApi;
    private Tencent mTencent;
    /**
     * One listener instance is handed both to mTencent.login and to Tencent.onActivityResultData,
     * so QQ results forwarded from onActivityResult reach the same callbacks.
     */
    private QQLoginUiListener mQQLoginUiListener;
    /**
     * Set by registerWXObserver. The QQ, Zhihu and WeChat success paths start MainActivity or
     * BindActivity from this activity.
     */
    private Activity mActivity;
    /**
     * Sent as the state of each WeChat request and compared again in the observer, so responses to
     * other WeChat requests are ignored here.
     */
    private static final String STATE_WECHAT = "wechat_login";
    public NBSTraceUnit _nbs_trace;

    /**
     * Drives the countdown on btnAuthCode. checkState reads isStarted() so that it leaves the
     * button alone while the countdown runs.
     */
    CountDownButtonHelper mCountDownButtonHelper;

    /**
     * Shared by the phone and code fields, so any edit to either one re-evaluates both buttons
     * through checkState.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkState();
        }
    };

    /**
     * The banner request is issued on every creation of the activity, independently of any login
     * action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        reqBanner();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The API object is built only when absent, but registerApp runs on every call.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        registerWXObserver(this);

        mQQLoginUiListener = new LoginPhoneCodeActivity.QQLoginUiListener();
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        // Must exist before the text watchers are attached below, because checkState dereferences
        // it on the first edit.
        mCountDownButtonHelper = new CountDownButtonHelper(btnAuthCode, "重新发送", 59, 1);

        // The phone field may hold spaces after formatting; onClick strips them before any request
        // uses the number.
        etPhone.addTextChangedListener(new PhoneTextWatcher(etPhone));

        etPhone.addTextChangedListener(mTextWatcher);
        etAuthCode.addTextChangedListener(mTextWatcher);

        // The country picker's choice arrives on this event key as a CountryInfo, and its code
        // replaces the shown area code, which onClick then reads.
        EventManager.observe(this, "ACTION_COUNTRY_CODE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                CountryInfo info = (CountryInfo) o;
                tvCountryCode.setText(info.getCode());
            }
        });
    }

    /**
     * Only the ordinal of these constants reaches BindActivity as the login_type extra, so
     * reordering them changes the values that screen receives.
     */
    public enum LoginType {
        LOGIN_WECHAT, LOGIN_QQ, LOGIN_ZHIHU
    }

    @OnClick({R.id.btnAuthCode, R.id.btnClose, R.id.tvAgreement1, R.id.tvAgreement3,
            R.id.tvCountryCode, R.id.btnDone, R.id.btnQQ, R.id.btnWechat, R.id.btnZhihu})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // An empty area code falls back to +86 for every action below.
        String areaCode = tvCountryCode.getText().toString();
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "+86";
        }

        // Spaces are removed so the server gets digits only, e.g. "123 4567 8901" becomes
        // "12345678901".
        String phoneNum = etPhone.getText().toString().replace(" ", "");
        Bundle bundle;
        switch (v.getId()) {
            // Requests an SMS code for the current area code and phone; checkState keeps this
            // button disabled while the phone field is empty.
            case R.id.btnAuthCode:
                String code = areaCode;
                reqVerifyCode(code, phoneNum);
                break;
            case R.id.btnClose:
                finish();
                break;
            // The chosen country comes back through the ACTION_COUNTRY_CODE observer registered in
            // initViews, not as an activity result.
            case R.id.tvCountryCode:
                toNext(ChooseCountryActivity.class);
                break;

            // Both agreement links open WebActivity, which reads the title and link extras.
            case R.id.tvAgreement1:
                bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("link", "https://www.appsite.example/tos/terms.html");
                toNext(WebActivity.class, bundle);
                break;
            case R.id.tvAgreement3:
                bundle = new Bundle();
                bundle.putString("title", "隐私协议");
                bundle.putString("link", "https://www.appsite.example/tos/privacy.html");
                toNext(WebActivity.class, bundle);
                break;
            case R.id.btnDone:
                // btnDone is enabled only while the code field is non-empty (see checkState), so
                // the text given to parseInt is never empty on this path.
                int authCode = Integer.parseInt(etAuthCode.getText().toString());
                onBtnDoneClick(areaCode, phoneNum, authCode);
                break;
            case R.id.btnQQ:
                doQQLogin();
                break;
            case R.id.btnWechat:
                doWechatLogin();
                break;
            case R.id.btnZhihu:
                doZhihuLogin();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Kept as a protected step so a subclass can change what the done button does; here it only
     * starts the phone login.
     */
    protected void onBtnDoneClick(String areaCode, String phone, int authCode) {
        reqLogin(areaCode, phone, authCode);
    }

    /**
     * 获取验证码接口
     */
    void reqVerifyCode(String areaCode, String phoneNum) {
        // On success the button is greyed and the countdown starts, so the countdown only begins
        // after the server has accepted the request; errors go to ErrorHandler and leave the
        // button as it was.
        AuthReq req = new AuthReq();
        req.setArea_code(areaCode);
        req.setPhone_number(phoneNum);
        HttpManager.getInstance().createApi(MemberService.class).verification_code(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        btnAuthCode.setTextColor(ColorUtils.getColor(R.color.brown_grey));
                        mCountDownButtonHelper.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    /**
     * 登录接口
     */
    void reqLogin(String areaCode, String phoneNum, int authCode) {
        // Sends area code, phone and numeric code. A successful body must be JSON with member_id;
        // a parse failure is only logged, and the user stays on this screen.
        AuthReq req = new AuthReq();
        req.setArea_code(areaCode);
        req.setPhone_number(phoneNum);
        req.setVerification_code(authCode);
        HttpManager.getInstance().createApi(MemberService.class).loginByPhone(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // The body is read as a raw ResponseBody string; this cast holds only
                            // for an API method that emits ResponseBody.
                            String str = ((ResponseBody) o).string();
                            JSONObject json = NBSJSONObjectInstrumentation.init(str);

                            String memberId = json.getString("member_id");
                            LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
                                @Override
                                public void onLogin() {
                                    // Leaves for the main screen only after LoginManager reports
                                    // the login through onLogin; onUnlogin does nothing.
                                    MainActivity.enterFrom(LoginPhoneCodeActivity.this);
                                }

                                @Override
                                public void onUnlogin() {
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    /**
     * 获取登录页banner图
     */
    void reqBanner() {
        // Expects JSON with pic_url and author_name; pic_url is loaded into ivBg and the author is
        // shown as a credit, e.g. author_name "Ann" gives "via @Ann".
        HttpManager.getInstance().createApi(ConfigService.class).login_banner()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            String str = ((ResponseBody) o).string();
                            JSONObject json = NBSJSONObjectInstrumentation.init(str);
                            String url = json.getString("pic_url");
                            String des = "via @" + json.getString("author_name");

                            MyImageLoader.load(url, ivBg);
                            tvDes.setText(des);

                        } catch (JSONException e) {
                            // A missing key skips both the image and the credit, since the keys
                            // are read before either view is updated.
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    /**
     * Example: 11 characters of phone and an empty code field, with no countdown running, enables
     * the code button and disables done. While the countdown runs, only done is recomputed, so
     * typing cannot re-enable the code button early.
     */
    void checkState() {
        int phoneLength = etPhone.length();
        int authCodeLength = etAuthCode.length();
        if (!mCountDownButtonHelper.isStarted()) {
            if (phoneLength > 0) {
                btnAuthCode.setEnabled(true);
            } else {
                btnAuthCode.setEnabled(false);
            }
        }
        if (phoneLength > 0 && authCodeLength > 0) {
            btnDone.setEnabled(true);
        } else {
            btnDone.setEnabled(false);
        }
    }

    /**
     * 微信授权回调
     */
    public void registerWXObserver(Activity activity) {
        // Remembers the activity that the WeChat, QQ and Zhihu callbacks later navigate from, then
        // listens for WeChat results posted under KEY_WECHAT_LOGIN.
        mActivity = activity;
        // The observer is tied to the activity's lifecycle, so results are delivered only while
        // this screen can receive them.
        EventManager.observe((LifecycleOwner) activity, "KEY_WECHAT_LOGIN", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                SendAuth.Resp resp = (SendAuth.Resp) o;
                if (STATE_WECHAT.equals(resp.state)) {
                    // Only success, user cancel and denied authorization are handled; any other
                    // error code passes silently.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            String code = resp.code;
                            reqAuthWechat(code);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            ToastUtil.showWarn("用户取消");
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            ToastUtil.showWarn("授权失败");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 微信授权登录
     */
    public void doWechatLogin() {
        // Without the WeChat client installed, the user gets a warning and no request is sent.
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtil.showWarn("请安装微信客户端");
            return;
        }
        //发送登录请求
        SendAuth.Req req = new SendAuth.Req();
        // The state set here is what the observer in registerWXObserver matches before it accepts
        // a response.
        req.scope = "snsapi_userinfo";
        req.state = STATE_WECHAT;
        mWXApi.sendReq(req);
    }

    /**
     * 微信授权接口
     */
    private void reqAuthWechat(String auth_code) {
        // Exchanges the WeChat code with the server. When need_bound is true, the raw code and the
        // WeChat ordinal go to BindActivity; otherwise member_id is logged in and the main screen
        // opens from mActivity.
        AuthReq req = new AuthReq();
        req.setAuth_code(auth_code);
        HttpManager.getInstance().createApi(MemberService.class).loginByWechat(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            String str = ((ResponseBody) o).string();
                            JSONObject json = NBSJSONObjectInstrumentation.init(str);
                            String memberId = json.getString("member_id");
                            boolean needBound = json.getBoolean("need_bound");
                            if (needBound) {
                                // This branch starts BindActivity from whichever activity is on
                                // top at that moment, rather than from mActivity as the QQ and
                                // Zhihu paths do.
                                Activity activity = ActivityUtils.getTopActivity();
                                Intent it = new Intent(activity, BindActivity.class);
                                it.putExtra("auth_code", auth_code);
                                it.putExtra("login_type", LoginType.LOGIN_WECHAT.ordinal());
                                ActivityUtils.getTopActivity().startActivity(it);
                            } else {
                                LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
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
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    public void doQQLogin() {
        // Without the QQ client installed, the user gets a warning and no login starts.
        if (!mTencent.isQQInstalled(getApplicationContext())) {
            ToastUtil.showWarn("请安装QQ客户端");
            return;
        }
        // A still valid QQ session is cleared first, so every tap starts a fresh login request.
        if (mTencent.isSessionValid()) {
            mTencent.logout(this);
        }
        // Requests the "all" scope; results come to mQQLoginUiListener directly or through
        // onActivityResult.
        mTencent.login(this, "all", mQQLoginUiListener);
    }

    /**
     * onComplete expects a JSONObject holding access_token, encrypts it with the server's RSA key
     * and sends it on; any JSON or encryption exception is only logged, and no server request
     * follows.
     */
    public class QQLoginUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            try {
                String accessToken = json.getString("access_token");
                String encryptedToken = encryptToken(accessToken);
                reqAuthQQ(encryptedToken);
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
        // Only these two request codes are passed to the Tencent SDK; super still receives every
        // result, including these.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the key text from the cached ConfigBean, strips any PEM header and footer and all
     * whitespace, then Base64-decodes it. For example, "-----BEGIN PUBLIC
     * KEY-----\nAB\nCD\n-----END PUBLIC KEY-----" is reduced to "ABCD" before decoding.
     */
    private byte[] getPublicKey() {
        ConfigBean configBean = (ConfigBean) MyDoubleCacheUtil.get("ConfigBean");
        String publicKey = configBean.getRsa_pub_key();
        // Each marker is removed separately, so a key text carrying only one of them is still
        // cleaned.
        if (publicKey.contains("-----BEGIN PUBLIC KEY-----")
                || publicKey.contains("-----END PUBLIC KEY-----")) {
            publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----", "");
            publicKey = publicKey.replace("-----END PUBLIC KEY-----", "");
        }
        // The pattern matches whitespace runs, and replaceAll deletes them, leaving one continuous
        // Base64 string for the decoder.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(publicKey);
        publicKey = m.replaceAll("");
        byte[] keyByte = Base64.decode(publicKey.getBytes(), Base64.NO_WRAP);
        return keyByte;
    }

    public String encryptToken(String string) throws Exception {
        // Encrypts with the decoded public key (the true flag marks it as a public key) using RSA
        // with PKCS#1 padding, then Base64-encodes the result without line breaks so that it fits
        // in a single request field.
        byte[] signBytes = EncryptUtils.encryptRSA(string.getBytes(), getPublicKey(), true, "RSA/ECB/PKCS1Padding");
        return Base64.encodeToString(signBytes, Base64.NO_WRAP);
    }

    /**
     * QQ授权接口
     */
    private void reqAuthQQ(String encryptedToken) {
        // Same flow as the WeChat exchange, but the encrypted token is both the request field and
        // the auth_code extra for BindActivity, and navigation always starts from mActivity.
        AuthReq req = new AuthReq();
        req.setEncrypted_token(encryptedToken);
        HttpManager.getInstance().createApi(MemberService.class).loginByQQ(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            String str = ((ResponseBody) o).string();
                            JSONObject json = NBSJSONObjectInstrumentation.init(str);
                            String memberId = json.getString("member_id");
                            boolean needBound = json.getBoolean("need_bound");
                            if (needBound) {
                                Intent it = new Intent(mActivity, BindActivity.class);
                                it.putExtra("auth_code", encryptedToken);
                                it.putExtra("login_type", LoginType.LOGIN_QQ.ordinal());
                                mActivity.startActivity(it);
                            } else {
                                LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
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
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    /**
     * 知乎授权登录
     */
    public void doZhihuLogin() {
        // Uses app-based authorization when the Zhihu client supports it and web authorization
        // otherwise; both report to authListener.
        boolean isSupportd = AuthHelper.getInstance().isMainAppSupported(this);
        if (isSupportd) {
            AuthHelper.getInstance().openAppOauth(this, authListener);
        } else {
            AuthHelper.getInstance().webOauth(this, authListener);
        }
    }

    private AuthListener authListener = new AuthListener() {
        @Override
        public void onSuccess(AuthData authData) {
            // The access token is RSA-encrypted the same way as for QQ before it goes to the
            // server; an encryption exception is only logged.
            String accessToken = authData.getAccessToken();
            String encryptedToken = null;
            try {
                encryptedToken = encryptToken(accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reqAuthZhihu(encryptedToken);
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            // The failure toast shows the SDK's message followed by its numeric code.
            ToastUtil.showWarn("failed: " + errMsg + " " + errCode);
        }

        @Override
        public void onError(Exception exception) {
            ToastUtil.error("error: " + exception.getMessage());
        }
    };

    /**
     * 知乎授权接口
     */
    private void reqAuthZhihu(String encryptedToken) {
        // Mirrors reqAuthQQ, except that BindActivity receives the Zhihu ordinal as login_type.
        AuthReq req = new AuthReq();
        req.setEncrypted_token(encryptedToken);
        HttpManager.getInstance().createApi(MemberService.class).loginByZhihu(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            String str = ((ResponseBody) o).string();
                            JSONObject json = NBSJSONObjectInstrumentation.init(str);
                            String memberId = json.getString("member_id");
                            boolean needBound = json.getBoolean("need_bound");
                            if (needBound) {
                                Intent it = new Intent(mActivity, BindActivity.class);
                                it.putExtra("auth_code", encryptedToken);
                                it.putExtra("login_type", LoginType.LOGIN_ZHIHU.ordinal());
                                mActivity.startActivity(it);
                            } else {
                                LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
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
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone_code;
    }

    /**
     * These lifecycle overrides report each step to the NBS instrumentation around the super call
     * and add no screen logic of their own.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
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
}
