/*
 * Connects the ContentHolder fields to views in the row layout and later clears them. The
 * constructor looks up ten views by id in source and assigns each one to its holder field. unbind
 * nulls the same fields and succeeds only once.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.video.MyVideoWrapper;

public class ContentHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind, which marks the bindings as cleared.
   */
  private ContentHolder target;

  @UiThread
  public ContentHolder_ViewBinding(ContentHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from source or the
    // view is not of the requested class. A layout change therefore fails at bind time instead of
    // leaving a null field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    // The layout id here is vv, while the field is myVideoWrapper; the layout must hold a
    // MyVideoWrapper under that id.
    target.myVideoWrapper = Utils.findRequiredViewAsType(source, R.id.vv, "field 'myVideoWrapper'", MyVideoWrapper.class);
    target.mAnyViewIndicator = Utils.findRequiredViewAsType(source, R.id.mAnyViewIndicator, "field 'mAnyViewIndicator'", AnyViewIndicator.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", ConstraintLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.layoutTopic = Utils.findRequiredViewAsType(source, R.id.layoutTopic, "field 'layoutTopic'", ConstraintLayout.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tvTopic, "field 'tvTopic'", TextView.class);
    target.ivTopic = Utils.findRequiredViewAsType(source, R.id.ivTopic, "field 'ivTopic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentHolder target = this.target;
    // A second call throws here, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.myVideoWrapper = null;
    target.mAnyViewIndicator = null;
    target.lottieAnimationView = null;
    target.layoutContent = null;
    target.tvDesc = null;
    target.tvTime = null;
    target.layoutTopic = null;
    target.tvTopic = null;
    target.ivTopic = null;
  }
}
