/*
 * Collects an activity and a state callback through chained setters, then build passes both to a
 * new KeyboardState; values never set go in as null.
 */
package com.quavitor.chao.widget.keyboard;

import android.app.Activity;

public class KeyboardHolder {

    private Activity mActivity;

    private KeyboardStateCallback mCallback;

    KeyboardHolder(){
    }

    public KeyboardHolder setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public KeyboardHolder setKeyboardStateCallback(KeyboardStateCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public KeyboardState build() {
        return new KeyboardState(mActivity, mCallback);
    }

}
