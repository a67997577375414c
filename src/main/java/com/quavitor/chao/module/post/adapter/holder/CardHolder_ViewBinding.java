/*
 * Connects CardHolder's annotated fields to the views under a root view and releases them later.
 * The constructor looks up each id under source and assigns it with the expected type. unbind
 * drops the holder reference and then nulls every field, so a second call throws.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavitor.chao.R;

public class CardHolder_ViewBinding implements Unbinder {
  private CardHolder target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing under source or its
   * view is of another class. A layout change therefore surfaces here rather than later as a null
   * field.
   */
  @UiThread
  public CardHolder_ViewBinding(CardHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivRecommand = Utils.findRequiredViewAsType(source, R.id.ivRecommand, "field 'ivRecommand'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", BGABadgeMyImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivMedal = Utils.findRequiredViewAsType(source, R.id.ivMedal, "field 'ivMedal'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tvLikeCount, "field 'tvLikeCount'", TextView.class);
    target.ibLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'ibLike'", ImageButton.class);
    target.lottieLike = Utils.findRequiredViewAsType(source, R.id.lottieLike, "field 'lottieLike'", LottieAnimationView.class);
    target.layoutLike = Utils.findRequiredViewAsType(source, R.id.layoutLike, "field 'layoutLike'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardHolder target = this.target;
    // target is nulled before the fields, so this binding lets go of the holder even though the
    // holder's fields are cleared afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.ivPlay = null;
    target.ivRecommand = null;
    target.tvDelete = null;
    target.tvDesc = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.ivMedal = null;
    target.tvLikeCount = null;
    target.ibLike = null;
    target.lottieLike = null;
    target.layoutLike = null;
  }
}
