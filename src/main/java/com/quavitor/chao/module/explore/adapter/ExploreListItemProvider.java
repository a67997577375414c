/*
 * Binds one explore waterfall card from a FeedBean's post. It sizes the cover image to one column
 * of the screen and shows the video, deleted and recommended markers. It also fills in the
 * excerpt, the author avatar, name, badge and medal, and the like state with its Lottie animation.
 * Most views are set in both branches because holders are recycled. The post's playLike and
 * playUnlike flags are one-shot requests that this bind consumes and clears.
 */
package com.quavitor.chao.module.explore.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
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

class ExploreListItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return ExploreListAdapter.TYPE_COMMON;
    }

    @Override
    public int layout() {
        return R.layout.item_explore;
    }

    @Override
    public void convert(final BaseViewHolder helper, BaseBean item, int adapterPosition) {
        // Stores the bound bean on the row view so code holding only the view can read which item
        // it shows.
        helper.itemView.setTag(item);

        ImageView iv = helper.getView(R.id.iv);
        ImageView ivPlay = helper.getView(R.id.ivPlay);
        ImageView ivRecommend = helper.getView(R.id.ivRecommand);
        TextView tvDelete = helper.getView(R.id.tvDelete);

        TextView tvDesc = helper.getView(R.id.tvDesc);

        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        ImageView ivMedal = helper.getView(R.id.ivMedal);

        ImageView ibLike = helper.getView(R.id.ibLike);
        TextView tvLikeCount = helper.getView(R.id.tvLikeCount);
        LottieAnimationView lottieLike = helper.getView(R.id.lottieLike);
        LinearLayout layoutLike = helper.getView(R.id.layoutLike);
        // Clicks on the like area go to the adapter's child-click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.layoutLike);

        // Assumes every item is a FeedBean; any other BaseBean subtype throws ClassCastException.
        FeedBean bean = (FeedBean) item;
        // With no post, binding stops before any view is touched, so the views keep whatever they
        // showed before.
        if (bean.getPost() == null) {
            return;
        }
        MediaBean coverMediaBean = bean.getPost().getCover_media();
        if (coverMediaBean != null) {
            // Half of the screen width less 30dp; for example a 1080px screen at density 3 gives
            // (1080 - 90) / 2 = 495px.
            int width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2;
            // The returned height is reused both for the image request and for the delete overlay,
            // so the two always match.
            int imgHeight = CommonUtils.setImageViewHeight(coverMediaBean, iv, width);
            MyImageLoader.loadRound(coverMediaBean.getUrl(), iv, ConvertUtils.dp2px(8), width, imgHeight);
            // Matching the overlay height to the image lets the deleted marker cover the whole
            // cover picture.
            tvDelete.setHeight(imgHeight);
            try {
                Slice slice = new Slice(iv);
                slice.setElevation(0);
                slice.setRadius(8);
                // The hue string's "0x" prefix is swapped for "#" so Color.parseColor accepts it.
                // A null or malformed hue throws and is swallowed after elevation and radius are
                // already set, leaving only the color unset.
                slice.setColor(Color.parseColor(coverMediaBean.getAverage_hue().replace("0x", "#")));
            } catch (Exception e) {
            }
        }
        //是否是视频
        if (bean.getPost().getType() == 2) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
        //是否是删除状态
        if (bean.getPost().getStatus() == 3) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        //是否是编辑推荐
        if (bean.getPost().isIs_editor_recommend()) {
            ivRecommend.setVisibility(View.VISIBLE);
        } else {
            ivRecommend.setVisibility(View.GONE);
        }

        String excerpt = bean.getPost().getExcerpt();
        if (TextUtils.isEmpty(excerpt)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(excerpt);
        }
        if (bean.getPost().getAuthor() != null) {
            AuthorBean authorBean = bean.getPost().getAuthor();
            // Avatar is requested at 96x96 with a 0.6 border in light grey.
            MyImageLoader.loadCircleBorder(authorBean.getAvatar_url(), ivAvatar, 96, 96, 0.6f, Color.parseColor("#d9d9d9"));
            BadgeManager.showWaterfallAvatarBadge(ivAvatar, authorBean.isIs_verified());
            tvName.setText(authorBean.getName());
        } else {
            // Clears avatar, badge and name so a recycled row does not keep the previous author.
            ivAvatar.setImageDrawable(null);
            BadgeManager.showWaterfallAvatarBadge(ivAvatar, false);
            tvName.setText("");
        }
        if (bean.getPost() != null) {
            //是否已赞
            if (bean.getPost().isIs_like()) {
                ibLike.setImageResource(R.drawable.ic_like_pre_feedcard);
                tvLikeCount.setTextColor(Color.parseColor("#333333"));
                lottieLike.setAnimation("likeTapCanncel_waterwall.json");
                // Progress 0 shows the first frame of the loaded animation as a still icon until a
                // play is requested.
                lottieLike.setProgress(0.0f);
            } else {
                ibLike.setImageResource(R.drawable.ic_like_feedcard);
                tvLikeCount.setTextColor(Color.parseColor("#cccccc"));
                lottieLike.setAnimation("likeTap_waterwall.json");
                lottieLike.setProgress(0.0f);
            }
            if (bean.getPost().isPlayLike()) {
                // Reset before playing so a later rebind, such as scrolling back, does not play
                // the like animation again.
                bean.getPost().setPlayLike(false);
                lottieLike.setAnimation("likeTap_waterwall.json");
                lottieLike.playAnimation();
            }
            if (bean.getPost().isPlayUnlike()) {
                // Same one-shot handling as playLike, using the cancel animation.
                bean.getPost().setPlayUnlike(false);
                lottieLike.setAnimation("likeTapCanncel_waterwall.json");
                lottieLike.playAnimation();
            }
        }

        if (bean.getPost().getCounter() != null) {
            CounterBean counterBean = bean.getPost().getCounter();
            // A zero count hides the number but the text is still updated; without a counter, both
            // visibility and text keep their previous values.
            if (counterBean.getLike() > 0) {
                tvLikeCount.setVisibility(View.VISIBLE);
            } else {
                tvLikeCount.setVisibility(View.GONE);
            }
            tvLikeCount.setText(String.valueOf(counterBean.getLike()));
        }

        // The medal is shown only when the author has a widget, loading its icon path as a
        // thumbnail.
        if (bean.getPost().getAuthor() == null || bean.getPost().getAuthor().getWidget() == null) {
            ivMedal.setVisibility(View.GONE);
        } else {
            MyImageLoader.loadThumb(bean.getPost().getAuthor().getWidget().getIcon_img_path(), ivMedal);
            ivMedal.setVisibility(View.VISIBLE);
        }
    }
}
