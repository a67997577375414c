/*
 * Connects CommentPinListFragment.mRecyclerView to the view with id mRecyclerView under a root
 * view, and unbind disconnects it again.
 */
package com.quavitor.chao.module.post.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;

public class CommentPinListFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses this to detect a second call.
     */
    private CommentPinListFragment target;

    @UiThread
    public CommentPinListFragment_ViewBinding(CommentPinListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not a MyRecyclerView; the
        // quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", MyRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentPinListFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
