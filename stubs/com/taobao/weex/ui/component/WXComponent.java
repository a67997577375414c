/**
 * Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): base of native components registered with
 * WXSDKEngine.registerComponent. A component belongs to an instance, may have a parent container, and owns
 * a host view made by initComponentHostView.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent) {
        mInstance = instance;
        mParent = parent;
    }

    /** Makes the view this component shows. */
    protected abstract T initComponentHostView(Context context);

    /** Makes the host view if it does not exist yet. */
    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public void destroy() {
        mHost = null;
    }
}
