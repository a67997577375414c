/*
 * Shows the create-topic entry. It binds no data and only registers its add text and add icon as
 * child-click targets.
 */
package com.quavitor.chao.module.editor.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;

class CreateTopicItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        // Both views are registered, so a tap on either one reaches the outer adapter's
        // child-click listener, which receives the tapped view and can tell the two apart by its
        // id.
        helper.addOnClickListener(R.id.tvAdd);
        helper.addOnClickListener(R.id.ivAdd);
    }

    @Override
    public int viewType() {
        return 9;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_create_topic;
    }
}
