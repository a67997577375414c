/*
 * Butter Knife binding for ExpandHolder. The constructor looks up the required tvTitle view in the
 * source view and assigns it to the holder. unbind clears that field and the kept target, so it
 * can run only once.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;

public class ExpandHolder_ViewBinding implements Unbinder {
  private ExpandHolder target;

  @UiThread
  public ExpandHolder_ViewBinding(ExpandHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or is not a TextView, and names the
    // field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandHolder target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
