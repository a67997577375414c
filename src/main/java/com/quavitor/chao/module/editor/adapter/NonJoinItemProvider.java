/*
 * Supplies the TYPE_NON_JOIN row for the editor search list; convert binds no data, so each such
 * row shows its layout exactly as inflated.
 */
package com.quavitor.chao.module.editor.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;

class NonJoinItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return EditorSearchAdapter.TYPE_NON_JOIN;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_non_join;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {

    }


}
