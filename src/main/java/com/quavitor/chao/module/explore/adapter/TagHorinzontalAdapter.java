/*
 * Binds horizontal tag chips. Each NavItemBean shows its title and, when it has a favicon URL, a
 * small left icon loaded as a bitmap by Glide. The Glide target is kept in the TextView's tag, so
 * the next bind of a recycled holder can cancel the pending request before starting a new one.
 * Items that are not NavItemBean are left blank.
 */
package com.quavitor.chao.module.explore.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.NavItemBean;

import java.util.List;

public class TagHorinzontalAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    /**
     * Raw list; each element must still be a BaseBean when a row is bound.
     */
    public TagHorinzontalAdapter(List data) {
        super(R.layout.item_explore_tag_horizontal, data);
    }

    /**
     * The lint check for unused results is suppressed.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void convert(final BaseViewHolder helper, BaseBean item) {
        final TextView tvName = helper.getView(R.id.tvName);
        // Clearing the earlier request keeps a late bitmap for a previous item from landing on
        // this row.
        Object previousTarget = tvName.getTag();
        if (previousTarget instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previousTarget);
        }
        tvName.setTag(null);
        // Resetting text and icon first makes non-NavItemBean items and beans without a favicon
        // show nothing instead of leftovers.
        tvName.setText(null);
        tvName.setCompoundDrawables(null, null, null, null);
        if (item instanceof NavItemBean) {
            final NavItemBean navItemBean = (NavItemBean) item;
            tvName.setText(navItemBean.getTitle());
            String imageUrl = navItemBean.getFavicon_url();
            if (!TextUtils.isEmpty(imageUrl)) {

                SimpleTarget<Bitmap> target = Glide.with(mContext)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Drawable drawableLeft = new BitmapDrawable(resource);
                                // setCompoundDrawables draws using the drawable's own bounds, so
                                // they are set here to 15x14 dp; without them the icon would not
                                // be sized.
                                drawableLeft.setBounds(0, 0, ConvertUtils.dp2px(15), ConvertUtils.dp2px(14));
                                tvName.setCompoundDrawablePadding(ConvertUtils.dp2px(4));
                                tvName.setCompoundDrawables(drawableLeft, null, null, null);
                            }
                        });
                // Remembers the target so the next convert on this holder can clear it.
                tvName.setTag(target);
            }
        }
    }
}
