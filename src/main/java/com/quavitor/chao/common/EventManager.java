/*
 * Wraps LiveEventBus behind static methods so screens can post and observe values by string key,
 * tied to a LifecycleOwner. init sets bus-wide options. Senders and observers must use the same
 * key string. Values travel as plain Object, and observers cast them to whatever type the sender
 * posted.
 */
package com.quavitor.chao.common;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * <pre>
 * 利用 LiveEventBus 封装的观察者模式
 * </pre>
 */
public class EventManager {

    /**
     * Each key's value equals its name. Observers here register for Object, so nothing checks the
     * type of the value posted under a key.
     */
    public static final String ACTION_COUNTRY_CODE = "ACTION_COUNTRY_CODE";
    public static final String ACTION_CREATE_TAG = "ACTION_CREATE_TAG";
    public static final String ACTION_SEARCH = "ACTION_SEARCH";
    public static final String ACTION_SEARCH_TAG = "ACTION_SEARCH_TAG";

    public static final String KEY_FEED_LIST_DATA = "KEY_FEED_LIST_DATA";

    /**
     * 新增发布动态
     */
    public static final String KEY_NEW_POST = "KEY_NEW_POST";

    public static final String KEY_AFTER_PIN = "KEY_AFTER_PIN";
    /**
     * 评论点赞
     */
    public static final String KEY_COMMENT_LIKE = "KEY_COMMENT_LIKE";
    /**
     * 评论动态
     */
    public static final String KEY_AFTER_COMMENT = "KEY_AFTER_COMMENT";

    /**
     * 登出
     */
    public static final String KEY_LOGIN_OUT = "KEY_LOGIN_OUT";

    /**
     * 设置标题栏的标题
     */
    public static final String KEY_SET_TITLE = "KEY_SET_TITLE";

    public static final String KEY_setNavigationBarAlpha = "KEY_setNavigationBarAlpha";

    /**
     * 切换Tab
     */
    public static final String KEY_SWITCH_TAB = "KEY_SWITCH_TAB";

    /**
     * 微信登录
     */
    public static final String KEY_WECHAT_LOGIN = "KEY_WECHAT_LOGIN";

    /**
     * 编辑器选择的媒体文件有变动
     */
    public static final String KEY_UPDATE_EDITOR_MEDIA = "KEY_UPDATE_EDITOR_MEDIA";

    /**
     * 点击首页
     */
    public static final String KEY_RECLICK_HOME = "KEY_RECLICK_HOME";

    /**
     * 点击探索
     */
    public static final String KEY_RECLICK_EXPLORE = "KEY_RECLICK_EXPLORE";

    /**
     * 点击我
     */
    public static final String KEY_RECLICK_ME = "KEY_RECLICK_ME";


    /**
     * 初始化
     */
    public static void init(Context context) {
        // Passing false to lifecycleObserverAlwaysActive limits delivery to observers whose owner
        // is in an active lifecycle state, as with plain LiveData.
        LiveEventBus
                .get().config()
                // 支持跨进程
                .supportBroadcast(context)
                .lifecycleObserverAlwaysActive(false);
    }

    /**
     * post msg
     *
     * @param event event key
     * @param value message body
     */
    public static void post(String event, Object value) {
        LiveEventBus
                .get()
                //事件通过key确定
                .with(event)
                //发数据
                .setValue(value);
    }

    /**
     * A plain observer gets only values posted after it registers, and is dropped when its owner
     * is destroyed.
     */
    public static void observe(LifecycleOwner owner, String event, Observer observer) {
        LiveEventBus
                .get()
                .with(event, Object.class)
                //注册观察者
                .observe(owner, observer);
    }

    /**
     * A sticky observer also receives the last value already posted on this key, for example a
     * title set before the screen subscribed.
     */
    public static void observeSticky(LifecycleOwner owner, String event, Observer observer) {
        LiveEventBus
                .get()
                .with(event, Object.class)
                //注册黏性的观察者
                .observeSticky(owner, observer);
    }

    /**
     * Removal goes by observer instance, so pass the exact object that was registered.
     */
    public static void remove(LifecycleOwner owner, String event, Observer observer) {
        LiveEventBus
                .get()
                .with(event, Object.class)
                //取消事件注册
                .removeObserver(observer);
    }
}
