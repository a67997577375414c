/*
 * Holds one process-wide LiveData of list positions, created lazily with double-checked locking;
 * FeedFragment scrolls its list to each value posted here.
 */
package com.quavitor.chao.module.homefeed.livedata;

import android.arch.lifecycle.MutableLiveData;

public class FeedPositionLiveData extends MutableLiveData<Integer> {

    private static volatile FeedPositionLiveData mInstance;

    private FeedPositionLiveData() {

    }

    public static FeedPositionLiveData getInstance() {
        if (mInstance == null) {
            synchronized (FeedPositionLiveData.class) {
                if (mInstance == null) {
                    mInstance = new FeedPositionLiveData();
                }
            }
        }
        return mInstance;
    }
}
