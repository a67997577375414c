/*
 * Binds one location row of the search list: a round cover image, or a flat placeholder when there
 * is no cover, always with the location badge, plus the name as the title and the address below
 * it.
 */
package com.quavitor.chao.module.search.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

class SearchLocationProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return SearchListAdapter.TYPE_LOCATION;
    }

    @Override
    public int layout() {
        return R.layout.item_search_location;
    }

    @Override
    public void convert(BaseViewHolder helper, final BaseBean bean, int position) {
        // Tags the row view with its bound item, as the other search providers do.
        helper.itemView.setTag(bean);

        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);

        LocationBean data = (LocationBean) bean;

        // A null cover falls back to the placeholder drawable; the badge is shown either way.
        if (data.getCover_media() != null) {
            MyImageLoader.loadCircle(data.getCover_media().getUrl(), ivAvatar, 96, 96);
            BadgeManager.showLocBadge(ivAvatar, true);
        } else {
            ivAvatar.setImageResource(R.drawable.shape_search_bg_eeeeee);
            BadgeManager.showLocBadge(ivAvatar, true);
        }

        tvTitle.setText(data.getName());
        tvDesc.setText(data.getAddress());
    }
}
