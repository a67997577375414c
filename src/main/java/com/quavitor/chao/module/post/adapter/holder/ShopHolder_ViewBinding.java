/*
 * Looks up the five ShopHolder views by id and assigns them to its fields, and clears the same
 * fields in unbind, which succeeds only once.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.base.widget.image.MyImageView;

public class ShopHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private ShopHolder target;

  @UiThread
  public ShopHolder_ViewBinding(ShopHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", MyImageView.class);
    // The layout view for tvTitle must be an AppCompatTextView to match the field, or the lookup
    // throws.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopHolder target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvSubtitle = null;
    target.btnBuy = null;
  }
}
