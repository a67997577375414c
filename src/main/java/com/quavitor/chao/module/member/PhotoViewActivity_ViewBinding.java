/*
 * Binds PhotoViewActivity's photo and blur views by id and routes clicks on the photo to
 * target.onClick. The click listener is debounced and bracketed by click-tracing calls. The
 * one-argument constructor binds against the window's decor view. unbind clears both fields and
 * removes the listener it set.
 */
package com.quavitor.chao.module.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.RealtimeBlurView;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  /**
   * Holds the photo view after binding so unbind can detach its click listener.
   */
  private View view7f09016a;

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivPhotoView, "field 'ivPhotoView' and method 'onClick'");
    target.ivPhotoView = Utils.castView(view, R.id.ivPhotoView, "field 'ivPhotoView'", PhotoView.class);
    view7f09016a = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a burst of taps calls onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter and exit tracing calls bracket target.onClick so the click is recorded around
        // its handling.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", RealtimeBlurView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoViewActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhotoView = null;
    target.blurView = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a
    // listener that refers to the activity.
    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
  }
}
