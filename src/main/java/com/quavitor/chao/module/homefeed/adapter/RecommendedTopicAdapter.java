/*
 * Binds detailed topic rows into item_recommend_topic_detail. Each row shows a circular cover, the
 * name, a post count, a horizontal list of the topic's posts and a follow button. The nested list
 * gets a new layout manager and RecommendedTopicItemAdapter on every bind. A touch listener is
 * attached to it and kept in the RecyclerView's tag, so the next bind of the recycled row can
 * remove the old listener before adding a new one.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class RecommendedTopicAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {


    public RecommendedTopicAdapter(List data) {
        // Every item must be a TopicBean, because convert casts to it.
        super(R.layout.item_recommend_topic_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        helper.itemView.setTag(item);
        final ImageView itemImageView = helper.getView(R.id.ivTopic);
        final TextView itemNameView = helper.getView(R.id.tvTopic);
        final TextView itemCountView = helper.getView(R.id.tvTopicCount);
        final RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        final Button relationBtn = helper.getView(R.id.btnFollow);
        helper.addOnClickListener(R.id.btnFollow);

        final TopicBean model = (TopicBean) item;
        // A missing cover clears the image, so a recycled row does not show the previous topic's
        // cover.
        if(model.getCover_media()!=null){
            MyImageLoader.loadCircle(model.getCover_media().getUrl(), itemImageView,120,120);
        } else {
            itemImageView.setImageDrawable(null);
        }
        itemNameView.setText(model.getName());
        // A count of 12 is shown as "12" followed by the posts label.
        itemCountView.setText(model.getPost_count()+"篇帖子");

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // A new adapter is built from the topic's posts on each bind, so the nested list always
        // reflects the current topic.
        RecommendedTopicItemAdapter adapter = new RecommendedTopicItemAdapter(model.getPosts());
        recyclerView.setAdapter(adapter);

        SimpleClickListener simpleClickListener = new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
        // The listener from the previous bind is kept under the recyclerView id tag. Removing it
        // first keeps one touch listener per list; without this, each rebind of the recycled row
        // would add another.
        Object previousListener = recyclerView.getTag(R.id.recyclerView);
        if (previousListener instanceof SimpleClickListener) {
            recyclerView.removeOnItemTouchListener((SimpleClickListener) previousListener);
        }
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setTag(R.id.recyclerView, simpleClickListener);

        setRelationButton(relationBtn,model.getRelation());
    }


    /**
     * 0：未关注，1：关注中
     */
    public void setRelationButton(Button relationView, int relation) {
        // Values 0 and 1 pick the text, background and text colour; any other value leaves the
        // button as it was.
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
