/*
 * Butter Knife binding for BaseExploreList2Fragment. The constructor looks up the RecyclerView and
 * the SwipeRefreshLayout in the given root view and stores them on the target's fields. unbind
 * sets those fields and its own target reference to null, and a second unbind call throws
 * IllegalStateException.
 */
package com.quavitor.chao.module.explore.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;

public class BaseExploreList2Fragment_ViewBinding implements Unbinder {
  private BaseExploreList2Fragment target;

  @UiThread
  public BaseExploreList2Fragment_ViewBinding(BaseExploreList2Fragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseExploreList2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
