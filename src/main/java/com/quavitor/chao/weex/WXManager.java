/*
 * Static entry point for the app's Weex integration. init must run first: it sets up the SDK with
 * the Glide image adapter and the OkHttp-based HTTP adapter, then registers the CHAO module and
 * the custom components. The other methods build Weex page URLs on URL_HOST with the stored token,
 * route to native screens through the router, and relay title and nav-bar alpha changes through
 * EventManager. They also fire a global "comment" event into a Weex instance and open the share
 * sheet on the top activity.
 */
package com.quavitor.chao.weex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.component.MyWXImage;
import com.quavitor.chao.weex.component.WXLottie;
import com.quavitor.chao.weex.map.component.WXMapViewComponent;
import com.quavitor.chao.weex.module.CHAOModule;
import com.quavitor.chao.weex.ui.CommentListActivity;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

public class WXManager {
    /**
     * Read once when the class loads from the system property chao.weex.host, falling back to the
     * default; later property changes are not seen.
     */
    public static final String URL_HOST = System.getProperty("chao.weex.host", "https://www.weexhost.example");

    private static void initDebugEnvironment(boolean isEmulator, boolean isDebugMode, String ip) {
        if (!"DEBUG_SERVER_HOST".equals(ip)) {
            WXEnvironment.sDebugServerConnectable = isEmulator;
            WXEnvironment.sRemoteDebugMode = isDebugMode;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://" + ip + ":8088/debugProxy/native";
        }
    }

    public static void init(Application application) {
        InitConfig.Builder config = new InitConfig.Builder()
                .setImgAdapter(new ImageAdapter())
                .setHttpAdapter(new WXHttpAdapter(HttpManager.getInstance().getOkHttpClient()));
        // The engine is initialized before registration, so the module and components are
        // registered against a configured SDK.
        WXSDKEngine.initialize(application, config.build());
        try {
            //注册模块
            WXSDKEngine.registerModule("CHAO", CHAOModule.class);
            // Maps the image tag in Weex templates to MyWXImage.
            WXSDKEngine.registerComponent("image", MyWXImage.class);
            WXSDKEngine.registerComponent("Map", WXMapViewComponent.class);
            WXSDKEngine.registerComponent("Lottie", WXLottie.class);
        } catch (WXException e) {
            e.printStackTrace();
            // 注册失败
        }
    }


    public static void enterComment(Context context, String postId, boolean showInput) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        // The comment page URL carries both the post id and the current token.
        CommentListActivity.enterFrom(context, "评论", getCommentUrl(postId), postId, showInput);
    }

    public static void enterTopic(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String url = "chaofakeurl://topic/" + name;
        MyRouterManager.getInstance().enterUri(url, null);
    }

    public static void enterLocation(Context context, String locationId) {
        if (TextUtils.isEmpty(locationId)) {
            return;
        }
        String url = "chaofakeurl://location/" + locationId;
        MyRouterManager.getInstance().enterUri(url, null);
    }

    public static void enterMyFollow(Context context) {
        // The router receives the script URL and title in a Bundle under the keys url and title;
        // enterMyFans follows the same pattern with the follower script.
        String weexLocalUrl = URL_HOST + "/xeew/views/relation/followee.js";
        String title = "我的关注";
        Bundle bundle = new Bundle();
        bundle.putString("url", weexLocalUrl);
        bundle.putString("title", title);
        MyRouterManager.getInstance().enterUri("chaofakeurl://followee", bundle);
    }

    public static void enterMyFans(Context context) {
        String weexLocalUrl = URL_HOST + "/xeew/views/relation/follower.js";
        String title = "我的粉丝";
        Bundle bundle = new Bundle();
        bundle.putString("url", weexLocalUrl);
        bundle.putString("title", title);
        MyRouterManager.getInstance().enterUri("chaofakeurl://follower", bundle);
    }

    private static String getCommentUrl(String postId) {

        String prefixPath = URL_HOST + "/xeew/views/comment/comments.js";
        // For postId 42 and token abc this gives URL_HOST +
        // "/xeew/views/comment/comments.js?post_id=42&token=abc"; values are not URL-encoded, and
        // a null token is written as the text null.
        String param = "?" + String.format("post_id=%s", postId) + "&" + String.format("token=%s", getToken());
        return prefixPath + param;
    }

    public static String getToken() {
        // The token is read from the SP_CHAO preferences under the key x-register-authorization.
        SPUtils instance = SPUtils.getInstance("SP_CHAO");
        return instance.getString("x-register-authorization");
    }

    public static String getHashtagUrl(String hashtagId) {
        String prefixPath = URL_HOST + "/xeew/views/hashtag/hashtag.js";
        // Same query shape as the comment URL, for example "?hashtag_id=7&token=abc".
        String param = "?" + String.format("hashtag_id=%s", hashtagId) + "&" + String.format("token=%s", getToken());
        return prefixPath + param;

    }

    private static String getLocationUrl(String locationId) {
        String prefixPath = URL_HOST + "/xeew/views/location/location.js";
        String param = "?" + String.format("location_id=%s", locationId) + "&" + String.format("token=%s", getToken());
        return prefixPath + param;
    }


    public static void setTitle(String title) {
        // Posted through EventManager under KEY_SET_TITLE rather than sent to a screen directly,
        // so whichever subscriber listens applies it.
        EventManager.post("KEY_SET_TITLE", title);
    }

    public static void setNavigationBarAlpha(float alpha) {
        EventManager.post("KEY_setNavigationBarAlpha", alpha);
    }


    public static void fireAfterComment(Context context, WXSDKInstance instance, CommentsBean bean) {
        // Nothing is fired when there is no instance or
        // when the bean is null.
        if (instance == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        // replyCommentId is added only for replies; the full bean and its id are always sent, so
        // Weex scripts listening for "comment" on this instance get the new comment.
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(bean.getReplyCommentId())) {
            data.put("replyCommentId", bean.getReplyCommentId());
        }
        data.put("data", bean);
        data.put("id", bean.getId());
        instance.fireGlobalEventCallback("comment", data);
    }

    public static void openShare(ShareInfo info) {
        // The share sheet is shown on whichever activity is currently on top, not on a
        // caller-supplied context.
        Activity topActivity = ActivityUtils.getTopActivity();
        ShareBottomSheet.show(topActivity, info);
    }

}
