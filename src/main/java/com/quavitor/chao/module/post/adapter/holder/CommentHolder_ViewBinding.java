/*
 * Connects CommentHolder's annotated fields to the views under a root view and releases them
 * later. Construction assigns every field from source with its expected type. unbind clears the
 * holder reference and each field, so that the views can be collected along with the holder.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavitor.chao.R;

public class CommentHolder_ViewBinding implements Unbinder {
  private CommentHolder target;

  /**
   * Each lookup throws, naming the field, if the id is absent under source or its view is not of
   * the stated class. A mismatched layout therefore fails at construction rather than leaving a
   * null field.
   */
  @UiThread
  public CommentHolder_ViewBinding(CommentHolder target, View source) {
    this.target = target;

    target.tvSection = Utils.findRequiredViewAsType(source, R.id.tvSection, "field 'tvSection'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", BGABadgeMyImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", AppCompatTextView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tvLikeCount, "field 'tvLikeCount'", TextView.class);
    target.lottieLike = Utils.findRequiredViewAsType(source, R.id.lottieLike, "field 'lottieLike'", LottieAnimationView.class);
    target.layoutLike = Utils.findRequiredViewAsType(source, R.id.layoutLike, "field 'layoutLike'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", AppCompatTextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tvReply, "field 'tvReply'", TextView.class);
    target.tvReplyCount = Utils.findRequiredViewAsType(source, R.id.tvReplyCount, "field 'tvReplyCount'", TextView.class);
    target.layoutReply = Utils.findRequiredViewAsType(source, R.id.layoutReply, "field 'layoutReply'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentHolder target = this.target;
    // The guard makes unbind single-use: the first call nulls target, so any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSection = null;
    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvLikeCount = null;
    target.lottieLike = null;
    target.layoutLike = null;
    target.tvDesc = null;
    target.tvReply = null;
    target.tvReplyCount = null;
    target.layoutReply = null;
  }
}
