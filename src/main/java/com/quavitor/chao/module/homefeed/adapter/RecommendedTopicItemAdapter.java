/*
 * Binds each recommended-topic row to one item. Every item is treated as a post, and its cover
 * image, excerpt and author name fill the row.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class RecommendedTopicItemAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {
    public RecommendedTopicItemAdapter(List data) {
        super(R.layout.item_item_recommend_topic_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean baseBean) {
        // Stores the bean on the row view, so code holding only the view can read back which item
        // the row shows.
        helper.itemView.setTag(baseBean);

        ImageView ivTopic = helper.getView(R.id.ivTopic);
        TextView tvTopicName = helper.getView(R.id.tvTopicName);
        TextView tvUserName = helper.getView(R.id.tvUserName);

        // Every item in the list must be a PostBean; any other BaseBean subtype throws
        // ClassCastException here.
        PostBean item = (PostBean) baseBean;

        if (item.getCover_media() != null) {
            MyImageLoader.load(item.getCover_media().getUrl(), ivTopic);
        } else {
            // Clearing the image stops a recycled row from still showing the previous item's
            // cover.
            ivTopic.setImageDrawable(null);
        }
        tvTopicName.setText(item.getExcerpt());
        tvUserName.setText(item.getAuthor().getName());
    }
}
