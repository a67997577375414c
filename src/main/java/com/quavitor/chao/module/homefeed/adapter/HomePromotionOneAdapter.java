/*
 * Binds a feed entry that carries a promotion to a card showing the promotion's title over its
 * background image. It is registered as row view type 5 in a multi-type feed list.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PromotionBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

public class HomePromotionOneAdapter extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.item_home_promotion_one;

    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean data, int position) {
        // The whole bean is kept on the row view as its tag, so code that holds only the view can
        // read the feed entry back.
        helper.itemView.setTag(data);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        ImageView imageView = helper.getView(R.id.imageView);

        // Registers the card as a child-click target, so a tap reaches the owning adapter's
        // item-child-click listener instead of being handled here.
        helper.addOnClickListener(R.id.cvPromotionOne);
        // Data must be a FeedBean whose promotion and background media are non-null for the calls
        // below to work.
        PromotionBean promotion = ((FeedBean)data).getPromotion();

        tvTitle.setText(promotion.getTitle());
        MyImageLoader.load(promotion.getBackground_media().getUrl(), imageView);

    }
}
