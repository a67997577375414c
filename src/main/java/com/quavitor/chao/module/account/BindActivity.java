/*
 * Binds a phone number to an account that arrived through a third-party sign-in, then logs the
 * member in and opens the main screen. The caller supplies a login type and a code in the intent,
 * and the screen collects a country code, a phone number and an SMS verification code. Each edit
 * in either field runs checkState, which enables the send-code and done buttons. Tapping send
 * calls reqVerifyCode, which starts a countdown on success. Tapping done parses the code, and
 * onBtnDoneClick picks one of three bind requests by the stored login type; each request reads
 * member_id from the reply and hands it to LoginManager.
 */
package com.quavitor.chao.module.account;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ColorUtils;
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
import com.quavitor.chao.base.api.service.ConfigService;
import com.quavitor.chao.base.api.service.MemberService;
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

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performance-monitoring calls wrap onCreate, clicks, key presses and the lifecycle callbacks
 * below, reporting each around the normal work.
 */
@NBSInstrumented
public class BindActivity extends BaseActivity {

    /**
     * Trace handle for the monitoring agent; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.ivBg)
    ImageView       ivBg;
    @BindView(R.id.btnClose)
    ImageButton     btnClose;
    @BindView(R.id.tvDes)
    TextView        tvDes;
    @BindView(R.id.layoutHeader)
    ConstraintLayout layoutHeader;
    @BindView(R.id.tvLoginTip)
    TextView        tvLoginTip;
    @BindView(R.id.vPhoneBg)
    View            vPhoneBg;
    @BindView(R.id.tvCountryCode)
    TextView        tvCountryCode;
    @BindView(R.id.etPhone)
    ClearEditText   etPhone;
    @BindView(R.id.layoutPhone)
    ConstraintLayout layoutPhone;
    @BindView(R.id.btnAuthCode)
    Button          btnAuthCode;
    @BindView(R.id.vAuthCode)
    View            vAuthCode;
    @BindView(R.id.etAuthCode)
    EditText        etAuthCode;
    @BindView(R.id.layoutAuthCode)
    ConstraintLayout layoutAuthCode;
    @BindView(R.id.tvAgreementTip)
    TextView        tvAgreementTip;
    @BindView(R.id.tvAgreement1)
    TextView        tvAgreement1;
    @BindView(R.id.tvAgreement2)
    TextView        tvAgreement2;
    @BindView(R.id.tvAgreement3)
    TextView        tvAgreement3;
    @BindView(R.id.layoutAgreement)
    ConstraintLayout layoutAgreement;
    @BindView(R.id.btnDone)
    Button          btnDone;
    @BindView(R.id.layoutOtherLogin)
    ConstraintLayout layoutOtherLogin;
    @BindView(R.id.btnWechat)
    Button          btnWechat;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;

    /**
     * Drives the resend countdown on btnAuthCode; checkState reads its isStarted flag.
     */
    CountDownButtonHelper mCountDownButtonHelper;

    /**
     * Reuses the phone-code login layout; initViews adapts it for binding by changing the tip text
     * and hiding the other-login row.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone_code;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Created before the text watchers are attached, because any text change runs checkState,
        // which calls isStarted on this helper.
        mCountDownButtonHelper = new CountDownButtonHelper(btnAuthCode, "重新发送", 59, 1);
        // etPhone gets two watchers, PhoneTextWatcher first and then mTextWatcher; the second only
        // re-checks button state from the field lengths.
        etPhone.addTextChangedListener(new PhoneTextWatcher(etPhone));
        etPhone.addTextChangedListener(mTextWatcher);
        etAuthCode.addTextChangedListener(mTextWatcher);
        // Listens for the country-code event; its payload must be a CountryInfo, and the cast
        // fails for any other type.
        EventManager.observe(this, "ACTION_COUNTRY_CODE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                CountryInfo countryInfo = (CountryInfo) o;
                // The shown code is what onClick later reads and sends as the area code.
                tvCountryCode.setText(countryInfo.getCode());
            }
        });
        // The layout is shared with phone login, so the tip is set to the bind prompt and the
        // other-login options are hidden.
        tvLoginTip.setText("请绑定手机号");
        layoutOtherLogin.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The banner request starts right after super.onCreate, once per creation, and fills ivBg
        // and tvDes when the reply arrives.
        reqBanner();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * One handler for the six clickable views; any other bound view has no click behavior here.
     */
    @OnClick({R.id.btnClose, R.id.tvCountryCode, R.id.btnAuthCode, R.id.tvAgreement1, R.id.tvAgreement3, R.id.btnDone})
    public void onClick(final View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The country code and phone are read on every click, even for close. An empty country
        // code falls back to "+86", so requests from this handler always carry an area code.
        String countryCode = tvCountryCode.getText().toString();
        if (TextUtils.isEmpty(countryCode)) countryCode = "+86";
        // Spaces are stripped before sending, e.g. "138 0013 8000" becomes "13800138000".
        String phone = etPhone.getText().toString().replace(" ", "");
        switch (view.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.tvCountryCode:
                toNext(ChooseCountryActivity.class);
                break;
            case R.id.btnAuthCode:
                reqVerifyCode(countryCode, phone);
                break;
            case R.id.btnDone:
                // The code text is converted to an int here, so only its numeric value reaches the
                // bind request; checkState enables btnDone only when both fields are non-empty.
                onBtnDoneClick(countryCode, phone, Integer.parseInt(etAuthCode.getText().toString()));
                break;
            case R.id.tvAgreement1:
                // Both agreement links open WebActivity with a title and a link in the bundle.
                // tvAgreement2 is not in the click list, so it only displays text.
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("link", "https://www.site.example/tos/terms.html");
                toNext(WebActivity.class, bundle);
                break;
            case R.id.tvAgreement3:
                bundle = new Bundle();
                bundle.putString("title", "隐私协议");
                bundle.putString("link", "https://www.site.example/tos/privacy.html");
                toNext(WebActivity.class, bundle);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Requests an SMS code for the area code and phone. On success the button text turns grey and
     * the countdown starts. On failure the error goes to ErrorHandler and the button is left as it
     * was.
     */
    void reqVerifyCode(String countryCode, String phone) {
        AuthReq authReq = new AuthReq();
        authReq.setArea_code(countryCode);
        authReq.setPhone_number(phone);
        HttpManager.getInstance().createApi(MemberService.class).verification_code(authReq)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The colour is set before start so the button looks inactive for the
                        // whole countdown.
                        btnAuthCode.setTextColor(ColorUtils.getColor(R.color.brown_grey));
                        mCountDownButtonHelper.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Loads the header image and the credit line from the login banner config, reporting request
     * failures through ErrorHandler.
     */
    void reqBanner() {
        HttpManager.getInstance().createApi(ConfigService.class).login_banner()
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject responseJson = NBSJSONObjectInstrumentation.init(((ResponseBody) o).string());
                            // Both keys are read before any view changes. If either key is
                            // missing, the JSONException is printed and neither the image nor the
                            // text is updated.
                            String ivBgUrl = responseJson.getString("pic_url");
                            // Example: author_name "lee" gives the text "via @lee".
                            String tvDesStr = "via @" + responseJson.getString("author_name");
                            MyImageLoader.load(ivBgUrl, ivBg);
                            tvDes.setText(tvDesStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Shared by both input fields; only afterTextChanged does any work, re-running checkState
     * after each edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkState();
        }
    };

    /**
     * Recomputes button enablement from the field lengths alone, with no check on format. The
     * send-code button follows the phone field only while no countdown is running, so edits during
     * a countdown leave it alone. Done needs both fields non-empty: a phone length of 11 with a
     * code length of 0 keeps it disabled.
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
     * Code passed in by the previous screen. The WeChat bind sends it as auth_code; the QQ and
     * Zhihu binds send it as encrypted_token.
     */
    String mAuthCode = "";
    /**
     * Chooses which bind request done makes; it starts as WeChat and initIntent replaces it from
     * the intent.
     */
    LoginPhoneCodeActivity.LoginType mLoginType = LoginPhoneCodeActivity.LoginType.LOGIN_WECHAT;

    @Override
    protected void initIntent() {
        //获取上个页面传入的值
        Intent intent = getIntent();
        // With no intent both defaults stay. When login_type is absent, index 0 is used, so the
        // first LoginType constant is chosen; a missing auth_code makes mAuthCode null.
        if (null != intent) {
            mAuthCode = intent.getStringExtra("auth_code");
            mLoginType = LoginPhoneCodeActivity.LoginType.values()[intent.getIntExtra("login_type", 0)];
        }
    }

    /**
     * Dispatches on mLoginType; any value other than the three listed sends nothing.
     */
    protected void onBtnDoneClick(String countryCode, String phone, int authCode) {
        switch (mLoginType) {
            case LOGIN_WECHAT:
                reqBindWechat(countryCode, phone, authCode);
                break;
            case LOGIN_QQ:
                reqBindQQ(countryCode, phone, authCode);
                break;
            case LOGIN_ZHIHU:
                reqBindZhihu(countryCode, phone, authCode);
                break;
        }
    }

    /**
     * Sends the area code, phone and verification code, plus mAuthCode in the auth_code field. A
     * successful reply must carry member_id, which is passed to LoginManager. MainActivity opens
     * only from onLogin; onUnlogin does nothing, so the user stays on this screen.
     */
    private void reqBindWechat(String countryCode, String phone, int authCode) {
        AuthReq authReq = new AuthReq();
        authReq.setArea_code(countryCode);
        authReq.setPhone_number(phone);
        authReq.setAuth_code(mAuthCode);
        authReq.setVerification_code(authCode);
        HttpManager.getInstance().createApi(MemberService.class).bindWechat(authReq)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // JSON errors, including a missing member_id, are only printed, and
                            // the screen stays as it is with no message shown.
                            JSONObject responseJson = NBSJSONObjectInstrumentation.init(((ResponseBody) o).string());
                            String memberId = responseJson.getString("member_id");
                            LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
                                @Override
                                public void onLogin() {
                                    MainActivity.enterFrom(BindActivity.this);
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
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Same flow as reqBindWechat, except that mAuthCode goes in encrypted_token and the bindQQ
     * endpoint is called.
     */
    private void reqBindQQ(String countryCode, String phone, int authCode) {
        AuthReq authReq = new AuthReq();
        authReq.setArea_code(countryCode);
        authReq.setPhone_number(phone);
        authReq.setEncrypted_token(mAuthCode);
        authReq.setVerification_code(authCode);
        HttpManager.getInstance().createApi(MemberService.class).bindQQ(authReq)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject responseJson = NBSJSONObjectInstrumentation.init(((ResponseBody) o).string());
                            String memberId = responseJson.getString("member_id");
                            LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
                                @Override
                                public void onLogin() {
                                    MainActivity.enterFrom(BindActivity.this);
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
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Same flow as reqBindQQ, with mAuthCode in encrypted_token, but the request goes to
     * bindZhihu.
     */
    private void reqBindZhihu(String countryCode, String phone, int authCode) {
        AuthReq authReq = new AuthReq();
        authReq.setArea_code(countryCode);
        authReq.setPhone_number(phone);
        authReq.setEncrypted_token(mAuthCode);
        authReq.setVerification_code(authCode);
        HttpManager.getInstance().createApi(MemberService.class).bindZhihu(authReq)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject responseJson = NBSJSONObjectInstrumentation.init(((ResponseBody) o).string());

                            String memberId = responseJson.getString("member_id");
                            LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
                                @Override
                                public void onLogin() {
                                    MainActivity.enterFrom(BindActivity.this);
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
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });

    }

    /**
     * Reports the key press to the monitoring agent, then keeps the default handling and its
     * return value.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The begin and end reports bracket super.onRestart, so the measured span covers the base
     * class's work; onResume below follows the same pattern.
     */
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

    /**
     * The start is reported before super.onStart, and its end afterward.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The stop is reported before super.onStop runs.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
