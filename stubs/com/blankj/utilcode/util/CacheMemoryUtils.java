/** Stand-in for AndroidUtilCode's CacheMemoryUtils: an in-process LRU map of objects by key. */
package com.blankj.utilcode.util;

import android.util.LruCache;

public final class CacheMemoryUtils {

    private static final int DEFAULT_MAX_COUNT = 256;

    private static volatile CacheMemoryUtils sDefault;

    private final LruCache<String, Object> mCache;

    CacheMemoryUtils(int maxCount) {
        mCache = new LruCache<>(maxCount);
    }

    public static CacheMemoryUtils getInstance() {
        if (sDefault == null) {
            synchronized (CacheMemoryUtils.class) {
                if (sDefault == null) {
                    sDefault = new CacheMemoryUtils(DEFAULT_MAX_COUNT);
                }
            }
        }
        return sDefault;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, value);
        }
    }

    public Object get(String key) {
        return mCache.get(key);
    }

    /**
     * Removes the key and returns the value it had, or null.
     */
    public Object remove(String key) {
        return mCache.remove(key);
    }
}
