/** Stand-in for AndroidUtilCode's CacheDoubleUtils: Serializable values kept both in memory and on disk (survives restarts). */
package com.blankj.utilcode.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class CacheDoubleUtils {

    private static volatile CacheDoubleUtils sDefault;

    private final CacheMemoryUtils mMemory = new CacheMemoryUtils(256);

    private CacheDoubleUtils() {
    }

    public static CacheDoubleUtils getInstance() {
        if (sDefault == null) {
            synchronized (CacheDoubleUtils.class) {
                if (sDefault == null) {
                    sDefault = new CacheDoubleUtils();
                }
            }
        }
        return sDefault;
    }

    /**
     * Stores the value in memory and serialized on disk; a null value removes the key.
     */
    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        mMemory.put(key, value);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            DiskCache.put(key, bos.toByteArray());
        } catch (IOException e) {
            DiskCache.remove(key);
        }
    }

    /**
     * The value from memory, else from disk (then kept in memory again); null when absent or
     * unreadable.
     */
    public Object getSerializable(String key) {
        Object value = mMemory.get(key);
        if (value != null) {
            return value;
        }
        byte[] data = DiskCache.get(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            value = ois.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
        mMemory.put(key, value);
        return value;
    }

    public boolean remove(String key) {
        mMemory.remove(key);
        return DiskCache.remove(key);
    }
}
