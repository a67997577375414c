/*
 * Binds one tag cell for TagViewAdapter: title, circular icon and an optional badge bitmap loaded
 * separately. The bean is stored as the row tag, and the badge callback compares against it, so a
 * bitmap that arrives after the holder was rebound to another item is dropped.
 */
package com.quavitor.chao.module.explore.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

class TagItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return TagViewAdapter.TYPE_COMMON;
    }

    @Override
    public int layout() {
        return R.layout.item_view_tag_horizontal;
    }

    @Override
    public void convert(final BaseViewHolder helper, BaseBean item, int adapterPosition) {
        helper.itemView.setTag(item);

        final ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);

        // Assumes every item is a NavItemBean; any other type throws ClassCastException.
        final NavItemBean navItemBean = (NavItemBean) item;
        tvName.setText(navItemBean.getTitle());
        // Twice 56dp; at density 3 that is 168 * 2 = 336px per side.
        int avatarSize = ConvertUtils.dp2px(56) * 2;

        MyImageLoader.loadCircle(navItemBean.getIcon_url(), ivAvatar, avatarSize, avatarSize);

        // Hides any badge left from the previous item before the new badge request starts.
        BadgeManager.showIconBadge(ivAvatar, false, null);
        Glide.with(mContext)
                .asBitmap()
                .load(navItemBean.getBadge_url())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Identity check against the current row tag; a rebound holder carries a
                        // different bean, so stale bitmaps are ignored.
                        if (helper.itemView.getTag() == navItemBean) {
                            BadgeManager.showUrlBadge(ivAvatar, true, resource);
                        }
                    }
                });
    }
}
