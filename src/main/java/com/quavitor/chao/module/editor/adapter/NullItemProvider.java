/*
 * Fills the TYPE_NULL slot of the tag list with a fixed layout; TagListAdapter sends empty member
 * lists and blank create-tag beans here, and convert binds nothing.
 */
package com.quavitor.chao.module.editor.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;

class NullItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return TagListAdapter.TYPE_NULL;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_null;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {

    }
}
