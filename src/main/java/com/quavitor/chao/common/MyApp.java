/*
 * Sets up shared libraries and managers when the process starts, then requests the app config and
 * the cover layouts in the background and stores each in MyDoubleCacheUtil when it arrives. Utils
 * goes first and loadConfig last, because both requests go through HttpManager. Screens that read
 * the cache before a reply arrives find nothing there.
 */
package com.quavitor.chao.common;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.api.model.LayoutBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.ConfigService;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.module.setting.util.ShakeHelper;
import com.quavitor.chao.module.share.ShareManager;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;
import com.zhihu.android.auth.AuthHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The application: sets up the libraries and managers the screens take for granted, then caches
 * the app config that the login and settings screens read, and the cover layouts the editor's
 * puzzle covers are made from.
 */
public class MyApp extends Application {

    /**
     * Assigned in onCreate; getContext returns null before that.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // Utils first: HttpManager and most helpers read the application from it.
        Utils.init(this);
        // Created here so the two requests in loadConfig reuse the same instance.
        HttpManager.getInstance();
        MyRouterManager.getInstance().init(this);
        EventManager.init(this);
        WXManager.init(this);
        ShareManager.init(this);
        ShakeHelper.init(this, true);
        AuthHelper.getInstance().init(this, "YOUR_ZHIHU_APP_ID", "YOUR_ZHIHU_APP_KEY",
                "https://www.appsite.example/oauth/zhihu", "YOUR_ZHIHU_APPX_ID");
        loadConfig();
    }

    private void loadConfig() {
        // The two requests run independently and onCreate does not wait for them. On error the
        // trace is only printed and the cache keeps whatever it held.
        HttpManager.getInstance().createApi(ConfigService.class).configApp()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<ConfigBean>() {
                    @Override
                    public void accept(ConfigBean config) {
                        MyDoubleCacheUtil.put(MyDoubleCacheUtil.KEY_CONFIG_BEAN, config);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        HttpManager.getInstance().createApi(ConfigService.class).getLayout()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse<List<LayoutBean>>>() {
                    @Override
                    public void accept(FeedResponse<List<LayoutBean>> layouts) {
                        // A reply without data leaves the cached list as it was; otherwise a copy
                        // of the list is stored.
                        if (layouts.data != null) {
                            MyDoubleCacheUtil.put(MyDoubleCacheUtil.KEY_CONFIG_LAYOUT_LIST, new ArrayList<>(layouts.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
