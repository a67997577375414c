/*
 * Binds recommended-topic cards into item_item_topic: a rounded background image, a "#name" title,
 * a post-count label and a follow button styled from the topic's relation. Taps on the follow and
 * dislike buttons go to the adapter's child-click listener.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class RecommendTopicAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {


    /**
     * Every item in the list must be a TopicBean, because convert casts to it.
     */
    public RecommendTopicAdapter(List data) {
        super(R.layout.item_item_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        helper.itemView.setTag(item);
        final ImageView itemImageView = helper.getView(R.id.iv);
        final TextView itemNameView = helper.getView(R.id.tvName);
        final TextView itemCountView = helper.getView(R.id.tvDesc);
        final Button relationBtn = helper.getView(R.id.btnFollow);
        helper.addOnClickListener(R.id.btnFollow);
        helper.addOnClickListener(R.id.ivDislike);


        final TopicBean model = (TopicBean) item;
        if (model.getBackground_media() != null) {
            // The corner radius is 4 dp converted to pixels, and the image is requested at 480 by
            // 660.
            MyImageLoader.loadRound(model.getBackground_media().getUrl(), itemImageView, ConvertUtils.dp2px(4f), 480, 660);
        }
        // A topic named "Music" is shown as "#Music".
        itemNameView.setText(String.format("#%s", model.getName()));
        itemCountView.setText(String.format("%s 篇贴子", model.getPost_count()));

        setRelationButton(relationBtn,model.getRelation());
    }




    /**
     * 0：未关注，1：关注中
     */
    public void setRelationButton(Button relationView, int relation) {
        // Values 0 and 1 pick the text, background and text colour; any other value changes
        // nothing, so the button keeps the look it had before.
        switch (relation) {
            case 0:
                relationView.setText("关注");
                relationView.setBackgroundResource(R.drawable.shape_topic_unfollow_bg);
                relationView.setTextColor(Color.WHITE);
                break;
            case 1:
                relationView.setText("关注中");
                relationView.setBackgroundResource(R.drawable.shape_topic_followed_bg);
                relationView.setTextColor(ColorUtils.getColor(R.color.warmGreyTwo));
                break;
        }
    }


}
