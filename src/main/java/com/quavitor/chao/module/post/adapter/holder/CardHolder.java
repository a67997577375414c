/*
 * Binds a feed item onto a card with a rounded cover image sized to half the screen width, a play
 * marker, a tvDelete overlay, an editor-recommend marker, an excerpt, the author's avatar, name,
 * badge and medal, and a like button with a count and a Lottie animation. doUpdate casts the bean
 * to FeedBean and returns early when the bean or its post is null, which leaves the views as an
 * earlier item set them. It consumes the post's one-shot play-like and play-unlike flags and
 * registers layoutLike as a clickable child on every bind.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CounterBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;
import com.quavitor.chao.common.CommonUtils;

import io.github.fensalio.slice.Slice;

public class CardHolder extends BaseHolder {
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivRecommand)
    ImageView ivRecommand;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.ivAvatar)
    BGABadgeMyImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivMedal)
    ImageView ivMedal;
    @BindView(R.id.tvLikeCount)
    TextView tvLikeCount;
    @BindView(R.id.ibLike)
    ImageButton ibLike;
    @BindView(R.id.lottieLike)
    LottieAnimationView lottieLike;
    @BindView(R.id.layoutLike)
    LinearLayout layoutLike;

    public CardHolder(@NonNull View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView; this must run before doUpdate touches any of
        // them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void doUpdate(BaseBean data, int position) {
        if (data == null) {
            return;
        }
        // Unchecked downcast: a bean of any other type throws ClassCastException.
        FeedBean feedBean = (FeedBean) data;
        if (feedBean.getPost() == null) {
            return;
        }
        MediaBean mediaBean = feedBean.getPost().getCover_media();
        if (mediaBean != null) {
            // Two columns share the screen width minus 30dp. Example: 1080px wide at density 3
            // gives (1080 - 90) / 2 = 495px per card, and the integer division drops an odd pixel.
            int itemWidth = (int)(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2;
            // The returned height sizes both the image load and the tvDelete overlay, so the
            // overlay matches the image.
            int itemHeight = CommonUtils.setImageViewHeight(mediaBean, iv, itemWidth);
            MyImageLoader.loadRound(mediaBean.getUrl(), iv, ConvertUtils.dp2px(8), itemWidth, itemHeight);
            tvDelete.setHeight(itemHeight);
            // If getAverage_hue() is null or Color.parseColor rejects the string, the exception is
            // swallowed and only the color step is lost. Replacing 0x with # turns a value written
            // as 0xRRGGBB into the #RRGGBB form that parseColor accepts.
            try {
                Slice slice = new Slice(iv);
                slice.setElevation(0);
                slice.setRadius(8);
                slice.setColor(Color.parseColor(mediaBean.getAverage_hue().replace("0x", "#")));
            } catch (Exception e) {

            }
        }

        // Each marker below sets both branches, so a recycled card never keeps the previous item's
        // visibility.
        if (feedBean.getPost().getType() == 2) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }

        if (feedBean.getPost().getStatus() == 3) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        if (feedBean.getPost().isIs_editor_recommend()) {
            ivRecommand.setVisibility(View.VISIBLE);
        } else {
            ivRecommand.setVisibility(View.GONE);
        }

        String excerpt = feedBean.getPost().getExcerpt();
        if (TextUtils.isEmpty(excerpt)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(excerpt);
        }

        // When there is no author, the avatar, badge and name are cleared explicitly for the same
        // recycling reason.
        if (feedBean.getPost().getAuthor() != null) {
            AuthorBean authorBean = feedBean.getPost().getAuthor();
            MyImageLoader.loadCircleBorder(authorBean.getAvatar_url(), ivAvatar,96, 96,0.6f, Color.parseColor("#d9d9d9"));
            BadgeManager.showWaterfallAvatarBadge(ivAvatar, authorBean.isIs_verified());
            tvName.setText(authorBean.getName());
        } else {
            ivAvatar.setImageDrawable(null);
            BadgeManager.showWaterfallAvatarBadge(ivAvatar, false);
            tvName.setText("");
        }

        if (feedBean.getPost() != null) {
            // A liked post gets the cancel animation and a dark count color, an unliked post the
            // tap animation and a light one. setProgress(0) parks either animation at its first
            // frame.
            if (feedBean.getPost().isIs_like()) {
                ibLike.setImageResource(R.drawable.ic_like_pre_feedcard);
                tvLikeCount.setTextColor(Color.parseColor("#333333"));
                lottieLike.setAnimation("likeTapCanncel_waterwall.json");
                lottieLike.setProgress(0);
            } else {
                ibLike.setImageResource(R.drawable.ic_like_feedcard);
                tvLikeCount.setTextColor(Color.parseColor("#cccccc"));
                lottieLike.setAnimation("likeTap_waterwall.json");
                lottieLike.setProgress(0);
            }

            // Each play flag is cleared before playing, so the animation runs once and a later
            // rebind shows only the static state. If both flags are set, the unlike block runs
            // afterwards and sets its own animation.
            if (feedBean.getPost().isPlayLike()) {
                feedBean.getPost().setPlayLike(false);
                lottieLike.setAnimation("likeTap_waterwall.json");
                lottieLike.playAnimation();
            }

            if (feedBean.getPost().isPlayUnlike()) {
                feedBean.getPost().setPlayUnlike(false);
                lottieLike.setAnimation("likeTapCanncel_waterwall.json");
                lottieLike.playAnimation();
            }
        }
        // The count text is set whenever a counter exists but is shown only above zero. With no
        // counter object, the view keeps its earlier text and visibility.
        if (feedBean.getPost().getCounter() != null) {
            CounterBean counterBean = feedBean.getPost().getCounter();
            if (counterBean.getLike() > 0) {
                tvLikeCount.setVisibility(View.VISIBLE);
            } else {
                tvLikeCount.setVisibility(View.GONE);
            }
            tvLikeCount.setText(String.valueOf(counterBean.getLike()));
        }
        // The medal needs both an author and a widget; otherwise it is hidden.
        if (feedBean.getPost().getAuthor() == null || feedBean.getPost().getAuthor().getWidget() == null) {
            ivMedal.setVisibility(View.GONE);
        } else {
            MyImageLoader.loadThumb(feedBean.getPost().getAuthor().getWidget().getIcon_img_path(), ivMedal);
            ivMedal.setVisibility(View.VISIBLE);
        }
        // Registered on every bind. The id set keeps a single entry, and this call also marks
        // layoutLike clickable.
        addOnClickListener(R.id.layoutLike);
    }
}
