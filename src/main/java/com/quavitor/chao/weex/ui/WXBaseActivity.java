/*
 * Abstract base for activities that host a Weex page. onCreate creates a WXSDKInstance bound to
 * this activity and registers the activity as its render listener. Once rendered, the root view
 * becomes the content view. Lifecycle events are forwarded to the instance after each super call.
 */
package com.quavitor.chao.weex.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavitor.chao.module.base.BaseActivity;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

public abstract class WXBaseActivity extends BaseActivity implements IWXRenderListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Subclasses must render into mInstance only after calling super.onCreate, because the
        // instance does not exist before this method runs.
        super.onCreate(savedInstanceState);
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    /**
     * Package-private and null until onCreate runs. The lifecycle methods below check for that.
     */
    WXSDKInstance mInstance;

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Whatever layout was set earlier is replaced by the rendered Weex view.
        setContentView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super so the instance sees the activity already resumed.
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
    }

}
