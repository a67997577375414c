/*
 * Binds a feed entry that carries a promotion to a card with a title, a description, a background
 * image and a join button, for row view type 6 in a multi-type feed list. The button's text and
 * colours come from the promotion's button data. Only the card is registered for child clicks, and
 * the row view keeps the bean as its tag.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PromotionBean;
import com.quavitor.chao.base.api.model.PromotionButtonBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

public class HomePromotionTwoAdapter extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.item_home_promotion_two;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean data, int position) {
        helper.itemView.setTag(data);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvSubtitle = helper.getView(R.id.tvSubtitle);

        ImageView imageView = helper.getView(R.id.imageView);

        Button btnJoin = helper.getView(R.id.btnJoin);

        helper.addOnClickListener(R.id.cvPromotionTwo);
        PromotionBean promotion = ((FeedBean)data).getPromotion();

        tvTitle.setText(promotion.getTitle());
        tvSubtitle.setText(promotion.getDescription());
        // The background media must be non-null, as its URL is read directly.
        MyImageLoader.load(promotion.getBackground_media().getUrl(), imageView);


        PromotionButtonBean button = promotion.getButton();
        btnJoin.setText(button.getText());

        // The colour fields hold hex digits with no leading '#', so one is prepended: "FF5500"
        // becomes "#FF5500". Color.parseColor throws IllegalArgumentException for text it cannot
        // read.
        btnJoin.setBackgroundColor(Color.parseColor("#" + button.getBackground_color()));
        btnJoin.setTextColor(Color.parseColor("#" + button.getText_color()));
    }
}
