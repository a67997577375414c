/*
 * Route interceptor that lets navigation continue only when the user is logged in. Otherwise it
 * shows a warning, opens the login screen from whatever Activity or fragment the chain carries,
 * and stops the route.
 */
package com.quavitor.chao.router;

import android.app.Activity;
import android.content.Context;

import com.chenenyu.router.RouteInterceptor;
import com.chenenyu.router.RouteResponse;
import com.chenenyu.router.annotation.Interceptor;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;

/**
 *  登录拦截器
 */
@Interceptor(value = "LoginInterceptor")
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        if (LoginManager.getInstance().isLogin()) {
            // 已登录
            return chain.process();
        } else {
            ToastUtil.showWarn("登录才可继续操作");
            Context context = chain.getContext();
            if (context instanceof Activity) {
                LoginActivity.enterFrom((Activity) context);
            } else {
                // A non-Activity context falls back to the support fragment first, then the
                // platform fragment. If neither is present, no login screen opens, but the route
                // is still intercepted.
                if (chain.getFragmentV4() != null) {
                    LoginActivity.enterFrom(chain.getFragmentV4().getActivity());
                } else if (chain.getFragment() != null){
                    LoginActivity.enterFrom(chain.getFragment().getActivity());
                }
            }
            return chain.intercept();
        }
    }
}
