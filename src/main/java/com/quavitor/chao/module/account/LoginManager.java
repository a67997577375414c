/*
 * Tracks whether a user is signed in and keeps that user's profile. The login flag and member id
 * are stored in the "SP_CHAO" preferences. login() saves them, then fetches the profile in the
 * background, caches it and tags crash reports and push with the user. logout() resets the stored
 * state, drops the cached profile, clears HTTP auth and removes the push alias, while
 * checkLoginAction gates actions behind login.
 */
package com.quavitor.chao.module.account;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.push.MyPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;

public class LoginManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LoginManager mInstance;

    private volatile boolean isLogin = false;

    private String member_id = "";

    public interface LoginActionCallback {
        void onLogin();

        void onUnlogin();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager.class) {
                // Checked again under the lock so two threads that both passed the first check
                // create just one instance.
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isLogin() {
        // The stored flag wins; the in-memory field is used only as the default when nothing has
        // been stored.
        return SPUtils.getInstance("SP_CHAO").getBoolean("isLogin", isLogin);
    }

    public void login(String member_id, LoginActionCallback callback) {
        isLogin = true;
        // Stored before the profile request, so isLogin() reports true even if that request later
        // fails.
        SPUtils.getInstance("SP_CHAO").put("isLogin", isLogin);
        SPUtils.getInstance("SP_CHAO").put("member_id", member_id);

        HttpManager.getInstance().createApi(MemberService.class)
                .profile()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ProfileBean responseData = (ProfileBean) o;

                        CrashReport.setUserId(responseData.getToken());

                        cacheProfile(responseData);

                        // A gender of 0 queues the gender dialog, with the flag kept in the
                        // default preferences file rather than "SP_CHAO".
                        if (responseData.getGender() == 0) {
                            SPUtils.getInstance().put("isShowGenderSelectDialog", true);
                        }

                        if (callback != null) {
                            callback.onLogin();
                        }
                    }
                }, e -> ErrorHandler.errorWithLoginShow(e));

        // Runs as soon as the request is subscribed, without waiting for the profile to arrive.
        MyPushManager.setAlias(Utils.getApp(), member_id);
    }

    public void cacheProfile(ProfileBean profile) {
        MyDoubleCacheUtil.put("profile", profile);
    }

    public ProfileBean getProfile() {
        // Any exception from the lookup or the cast yields null, so callers such as getAvatar need
        // only a null check.
        try {
            return (ProfileBean) MyDoubleCacheUtil.get("profile");
        } catch (Exception e) {
            return null;
        }
    }

    public String getAvatar() {
        ProfileBean profile = getProfile();

        if (profile != null) {
            return profile.getAvatar_url();
        }
        return "";
    }

    public void logout() {
        isLogin = false;
        member_id = "";
        SPUtils.getInstance("SP_CHAO").put("isLogin", isLogin);
        SPUtils.getInstance("SP_CHAO").put("member_id", member_id);
        CacheDoubleUtils.getInstance().remove("profile");

        HttpManager.getInstance().clearAuth();

        MyPushManager.removeAlias(Utils.getApp());
    }

    public boolean checkLoginAction(LoginActionCallback callback) {
        if (isLogin()) {
            if (callback != null) {
                callback.onLogin();
            }
            return true;
        } else {
            if (callback != null) {
                callback.onUnlogin();
            }
            // When not logged in, onUnlogin runs first and then the login screen opens from the
            // topmost activity.
            LoginActivity.enterFrom(ActivityUtils.getTopActivity());
        }
        return false;
    }
}
