/*
 * Holds one process-wide LiveData carrying a feed response with a list of members, so every caller
 * of getInstance observes and posts to the same object.
 */
package com.quavitor.chao.module.editor.livedata;

import android.arch.lifecycle.MutableLiveData;

import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import java.util.List;

public class MemberLiveData extends MutableLiveData<FeedResponse<List<MembersBean>>> {

    private static volatile MemberLiveData mInstance;

    private MemberLiveData() {

    }

    public static MemberLiveData getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to the
        // unlocked first check, and the second check inside the lock stops two threads that both
        // saw null from creating two instances.
        if (mInstance == null) {
            synchronized (MemberLiveData.class) {
                if (mInstance == null) {
                    mInstance = new MemberLiveData();
                }
            }
        }
        return mInstance;
    }
}
