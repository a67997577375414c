/*
 * Holds one process-wide LiveData for feed responses, so any value set on it reaches every
 * observer, such as FeedFragment.
 */
package com.quavitor.chao.module.homefeed.livedata;

import android.arch.lifecycle.MutableLiveData;

import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import java.util.List;

public class FeedLiveData extends MutableLiveData<FeedResponse<List<FeedBean>>> {

    private static volatile FeedLiveData mInstance;

    private FeedLiveData() {

    }

    public static FeedLiveData getInstance() {
        // The volatile field and the second null check inside the class lock make sure only one
        // instance is ever created across threads.
        if (mInstance == null) {
            synchronized (FeedLiveData.class) {
                if (mInstance == null) {
                    mInstance = new FeedLiveData();
                }
            }
        }
        return mInstance;
    }
}
