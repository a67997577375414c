/*
 * Static wrapper over utilcode's CacheDoubleUtils memory-and-disk cache for Serializable values,
 * with shared key names; get returns Object, so callers must cast.
 */
package com.quavitor.chao.base.util;

import com.blankj.utilcode.util.CacheDoubleUtils;

import java.io.Serializable;

/**
 * 缓存工具类
 */
public class MyDoubleCacheUtil {

    public static final String KEY_CONFIG_BEAN = "ConfigBean";
    public static final String KEY_CONFIG_LAYOUT_LIST = "ConfigLayoutList";
    public static final String KEY_PROFILE = "profile";

    public static void put(String key, Serializable value){
        CacheDoubleUtils.getInstance().put(key,value);
    }

    public static Object get(String key){
        return CacheDoubleUtils.getInstance().getSerializable(key);
    }
}
