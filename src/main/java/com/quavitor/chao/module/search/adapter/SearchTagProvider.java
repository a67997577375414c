/*
 * Binds one topic row: a round cover or a placeholder, always with the sharp badge, the topic
 * name, and a post-count line that is shown only when the count is present and not "0".
 */
package com.quavitor.chao.module.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

class SearchTagProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return SearchListAdapter.TYPE_TAG;
    }

    @Override
    public int layout() {
        return R.layout.item_search_topic;
    }

    @Override
    public void convert(BaseViewHolder helper, final BaseBean bean, int position) {
        helper.itemView.setTag(bean);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);

        TopicBean data = (TopicBean) bean;

        // No cover media means the placeholder shape is used instead of a network image.
        if (data.getCover_media() != null) {
            MyImageLoader.loadCircle(data.getCover_media().getUrl(), ivAvatar, 96, 96);
            BadgeManager.showSharpBadge(ivAvatar, true);
        } else {
            ivAvatar.setImageResource(R.drawable.shape_search_bg_eeeeee);
            BadgeManager.showSharpBadge(ivAvatar, true);
        }

        tvTitle.setText(data.getName());
        // The count arrives as a string: "12" shows as "12 篇帖子", while null, empty or "0" hides
        // the line; setting visibility in both branches keeps a reused row from showing a stale
        // line.
        if (!TextUtils.isEmpty(data.getPost_count())&&!"0".equals(data.getPost_count())) {
            tvDesc.setText(String.format("%s 篇帖子", data.getPost_count()));
            tvDesc.setVisibility(View.VISIBLE);
        }else {
            tvDesc.setVisibility(View.GONE);
        }
    }

}
