/*
 * Binds RecommendedTopicActivity's view fields to views in its layout by id, and clears them
 * again. The one-argument constructor searches the window's decor view, while the two-argument
 * form takes any root view. findRequiredViewAsType fails when an id is missing or the view has
 * another type. unbind sets the fields and the stored target to null, so a second call throws
 * IllegalStateException.
 */
package com.quavitor.chao.module.homefeed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class RecommendedTopicActivity_ViewBinding implements Unbinder {
  private RecommendedTopicActivity target;

  @UiThread
  public RecommendedTopicActivity_ViewBinding(RecommendedTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendedTopicActivity_ViewBinding(RecommendedTopicActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendedTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.titleBar = null;
  }
}
