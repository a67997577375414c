/*
 * Shows the create-tag entry, whose title is the typed text from a CreateTagBean with a hash sign
 * in front.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.editor.model.CreateTagBean;

/**
 * 创建标签条目
 */
class CreateTagItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        // For the text "food" the title reads "#food". The item must be a CreateTagBean, or the
        // cast throws.
        tvTitle.setText("#" + ((CreateTagBean) item).getText());
    }

    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_create;
    }
}
