package com.zhihu.media.videoedit.internal;

import com.zhihu.media.videoedit.ZveEditer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the ZVE video engine's object base class (the engine's native library is not served
 * by any registry): an engine object is a handle; 0 means released. Objects made on the Java side
 * get a handle from a counter, filters get theirs from libvideoedit. Also holds the caller's user data.
 */
public class ZveObject {

    static {
        // The engine library binds the native methods of the engine classes; load it on first use.
        try {
            ZveEditer.isLoaded();
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    private static final AtomicLong sNextHandle = new AtomicLong(1);

    protected long m_internalObject = 0;

    private final Map<String, String> m_userData = new HashMap<>();

    protected void newInternalObject() {
        m_internalObject = sNextHandle.getAndIncrement();
    }

    public long getInternalObject() {
        return m_internalObject;
    }

    public boolean invalidObject() {
        return m_internalObject == 0;
    }

    public void setUserData(String key, String value) {
        m_userData.put(key, value);
    }

    public String getUserData(String key) {
        return m_userData.get(key);
    }
}
