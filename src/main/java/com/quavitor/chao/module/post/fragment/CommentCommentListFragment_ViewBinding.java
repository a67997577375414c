/*
 * Binds the fragment's recycler view field from the inflated layout, and clears that field on
 * unbind.
 */
package com.quavitor.chao.module.post.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;

public class CommentCommentListFragment_ViewBinding implements Unbinder {
  private CommentCommentListFragment target;

  @UiThread
  public CommentCommentListFragment_ViewBinding(CommentCommentListFragment target, View source) {
    this.target = target;

    // Butter Knife raises an exception here if the layout has no view with this id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentCommentListFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
