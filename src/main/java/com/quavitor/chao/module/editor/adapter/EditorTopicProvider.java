/*
 * Binds a TopicBean row in the editor search list, with the topic's name as the title and its post
 * count as the description.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TopicBean;

class EditorTopicProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return EditorSearchAdapter.TYPE_TOPIC;
    }

    @Override
    public int layout() {
        return R.layout.item_search_editor_topic;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        // Keeps the bound bean on the row view as its tag, so it can be read back from the view
        // alone.
        helper.itemView.setTag(item);
        ImageView avatarView= helper.getView(R.id.ivAvatar);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);
        TopicBean bean = (TopicBean) item;
        tvTitle.setText(bean.getName());
        // A relation of 1 picks the longer pattern, which adds a following marker after the post
        // count; any other value shows the count alone.
        tvDesc.setText(String.format(bean.getRelation() == 1 ? "%s 篇帖子·关注中" : "%s 篇帖子", bean.getPost_count()));

    }

}
