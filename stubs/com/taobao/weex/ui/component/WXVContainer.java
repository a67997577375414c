/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): a component whose host view holds its children's views. */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent) {
        super(instance, parent);
    }

    /** Adds child and, when both host views exist, its view. */
    public void addChild(WXComponent child) {
        mChildren.add(child);
        child.createView();
        T host = getHostView();
        if (host != null && child.getHostView() != null && child.getHostView().getParent() == null) {
            host.addView(child.getHostView());
        }
    }

    public void remove(WXComponent child) {
        mChildren.remove(child);
        T host = getHostView();
        if (host != null && child.getHostView() != null) {
            host.removeView(child.getHostView());
        }
        child.destroy();
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    @Override
    public void destroy() {
        for (WXComponent child : mChildren) {
            child.destroy();
        }
        mChildren.clear();
        super.destroy();
    }
}
