/*
 * Binds followed-topic rows: each item is cast to TopicBean, its cover is loaded as a circular
 * image, and its name, post count and follow state are shown. The bean is stored as the row's tag,
 * and follow-button clicks go to the adapter's child-click listener.
 */
package com.quavitor.chao.module.member.adapter;

import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class MyFollowedTopicAdapter extends BaseQuickAdapter<BaseBean,BaseViewHolder> {

    public MyFollowedTopicAdapter(List data) {
        super(R.layout.item_my_followed_topics, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BaseBean baseBean) {
        // Tagging the row with its bean lets click handlers recover the item from the view.
        viewHolder.itemView.setTag(baseBean);
        ImageView ivAvatar = (ImageView) viewHolder.getView(R.id.ivAvatar);
        TextView tvTopicName = (TextView) viewHolder.getView(R.id.tvTopicName);
        TextView tvTopicCount = (TextView) viewHolder.getView(R.id.tvTopicCount);
        Button btnFollow = (Button) viewHolder.getView(R.id.btnFollow);
        viewHolder.addOnClickListener(R.id.btnFollow);

        TopicBean item = (TopicBean) baseBean;
        // Every topic needs a cover media object, since its URL is read directly.
        MyImageLoader.loadCircle(item.getCover_media().getUrl(), ivAvatar, 120, 120);
        tvTopicName.setText(item.getName());
        tvTopicCount.setText(item.getPost_count() + "篇帖子");
        setRelationButton(btnFollow, item.getRelation());
    }

    /**
     * Relation 0 gives the unfollowed label, the unfollowed background and white text; 1 gives the
     * following label, the followed background and grey text; any other value leaves the button as
     * it was.
     */
    public void setRelationButton(Button button, int relation) {
        switch (relation) {
            case 0:
                button.setText("关注");
                button.setBackgroundResource(R.drawable.shape_topic_unfollow_bg);
                button.setTextColor(Color.WHITE);
                break;
            case 1:
                button.setText("关注中");
                button.setBackgroundResource(R.drawable.shape_topic_followed_bg);
                button.setTextColor(ColorUtils.getColor(R.color.warmGreyTwo));
                break;
        }
    }
}
