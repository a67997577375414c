/*
 * Binds MyFollowedTopicActivity's three view fields by id from a root view, and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as that root.
 * findRequiredViewAsType looks each view up and casts it, and it uses the quoted field description
 * when reporting a missing or mistyped view.
 */
package com.quavitor.chao.module.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class MyFollowedTopicActivity_ViewBinding implements Unbinder {
  private MyFollowedTopicActivity target;

  @UiThread
  public MyFollowedTopicActivity_ViewBinding(MyFollowedTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFollowedTopicActivity_ViewBinding(MyFollowedTopicActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFollowedTopicActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.titleBar = null;
  }
}
