/*
 * Draws the section-title rows of the editor search list by writing a TitleBean's text into the
 * row's text view.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.editor.model.TitleBean;

class EditorTitleItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return EditorSearchAdapter.TYPE_TITLE;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_search_title;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        TitleBean bean = (TitleBean) item;
        TextView tv = helper.getView(R.id.tv);
        tv.setText(bean.getText());
    }

}
