/*
 * Holds one process-wide LiveData carrying a feed response with a list of location beans, so every
 * caller of getInstance observes and posts to the same object.
 */
package com.quavitor.chao.module.editor.livedata;

import android.arch.lifecycle.MutableLiveData;

import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import java.util.List;

public class POILiveData extends MutableLiveData<FeedResponse<List<LocationBean>>> {

    private static volatile POILiveData mInstance;

    /**
     * Private so getInstance, which creates the instance lazily under a class lock, is the only
     * way to reach it.
     */
    private POILiveData() {

    }

    public static POILiveData getInstance() {
        if (mInstance == null) {
            synchronized (POILiveData.class) {
                if (mInstance == null) {
                    mInstance = new POILiveData();
                }
            }
        }
        return mInstance;
    }
}
