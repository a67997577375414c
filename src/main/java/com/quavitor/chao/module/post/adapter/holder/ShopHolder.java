/*
 * Fills a product row from a CommodityBean with its name, a ready-made price string, a platform
 * and shop subtitle, and a cover image with rounded corners.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CommodityBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.image.MyImageView;

public class ShopHolder extends BaseHolder {

    @BindView(R.id.ivAvatar)
    MyImageView ivAvatar;

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @BindView(R.id.tvPrice)
    TextView tvPrice;

    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;

    @BindView(R.id.btnBuy)
    TextView btnBuy;


    public ShopHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void doUpdate(BaseBean bean, int position) {
        if (bean == null) {
            return;
        }


        // A non-null bean of any other type fails this cast.
        CommodityBean data = (CommodityBean) bean;

        tvTitle.setText(data.getName());
        // The price is shown exactly as the bean supplies it; no formatting happens here.
        tvPrice.setText(data.getFormatted_price());
        // Platform and shop name fill in by position, and a null field prints as "null".
        tvSubtitle.setText(String.format("%1$s·%2$s", data.getPlatform(), data.getShop_name()));

        // The corner radius is 4 dp converted to pixels, for example 12 px at density 3.0, and the
        // image is requested at 112 by 112.
        MyImageLoader.loadRound(data.getCover_image_path(), ivAvatar,
                ConvertUtils.dp2px(4), 112, 112);

    }


}
