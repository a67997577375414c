/*
 * Assigns TagListFragment's list and refresh-layout fields from the inflated layout, failing at
 * bind time if either id is missing, and nulls them again in unbind.
 */
package com.quavitor.chao.module.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;

public class TagListFragment_ViewBinding implements Unbinder {
  private TagListFragment target;

  @UiThread
  public TagListFragment_ViewBinding(TagListFragment target, View source) {
    this.target = target;

    // Both lookups also check the view's class, so a different widget under either id fails at
    // bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagListFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
