/*
 * Binds the four EmptyCommentHolder views by id and releases them in unbind, which succeeds only
 * once.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.base.widget.image.MyImageView;

public class EmptyCommentHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until the first unbind.
   */
  private EmptyCommentHolder target;

  @UiThread
  public EmptyCommentHolder_ViewBinding(EmptyCommentHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view there has a different class.
    target.ivBlank = Utils.findRequiredViewAsType(source, R.id.ivBlank, "field 'ivBlank'", ImageView.class);
    target.tvNoComment = Utils.findRequiredViewAsType(source, R.id.tvNoComment, "field 'tvNoComment'", TextView.class);
    // The layout view must be a MyImageView to match the holder's field type.
    target.ivMeAvatar = Utils.findRequiredViewAsType(source, R.id.ivMeAvatar, "field 'ivMeAvatar'", MyImageView.class);
    target.tvAddComment = Utils.findRequiredViewAsType(source, R.id.tvAddComment, "field 'tvAddComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyCommentHolder target = this.target;
    // A repeated unbind stops here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBlank = null;
    target.tvNoComment = null;
    target.ivMeAvatar = null;
    target.tvAddComment = null;
  }
}
