/*
 * Binds the placeholder row shown while a post is being published. The row shows the first media
 * item of the pending post as a thumbnail and routes taps on its close button to the adapter's
 * child click handling.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MediaBean;

class HomeLoadingItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, BaseBean data, int position) {
        ImageView ivLoadingImage = helper.getView(R.id.ivLoadingImage);
        TextView ivLoadingText = helper.getView(R.id.ivLoadingText);
        ImageButton ivLoadingClose = helper.getView(R.id.ivLoadingClose);
        // Taps on the close button are delivered to the adapter's item-child click listener rather
        // than handled here.
        helper.addOnClickListener(R.id.ivLoadingClose);
        // This cast holds because HomeAdapter returns TYPE_PUBLISH_LOADING only for FeedBean items
        // of type "type_loading".
        FeedBean bean = (FeedBean) data;
        // With no media, the image view is cleared.
        if (bean.getPost().getMedias() != null && bean.getPost().getMedias().size() > 0){
            // Only the first media item is shown. It is rounded to 2dp corners, skips the disk
            // cache and fades in.
            MediaBean mediaBean = bean.getPost().getMedias().get(0);
            //显示图片
            Glide.with(mContext).asBitmap().load(mediaBean.getUrl()).apply(
                    RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCorners(ConvertUtils.dp2px(2)))).diskCacheStrategy(DiskCacheStrategy.NONE)).transition(BitmapTransitionOptions.withCrossFade()).into(ivLoadingImage);
        } else {
            // Clearing the view cancels any pending load, so a recycled holder does not keep
            // showing an image from an earlier post.
            Glide.with(mContext).clear(ivLoadingImage);
            ivLoadingImage.setImageDrawable(null);
        }
    }

    @Override
    public int layout() {
        return R.layout.item_publish_loading;
    }

    @Override
    public int viewType() {
        // This value must match the constant HomeAdapter returns for "type_loading" items, so that
        // this provider is chosen for them.
        return HomeAdapter.TYPE_PUBLISH_LOADING;
    }
}
