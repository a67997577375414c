/*
 * Draws footer rows of the tag list under TagListAdapter.TYPE_FOOTER, setting the row text from a
 * FooterBean.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.editor.model.FooterBean;

class FooterItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return TagListAdapter.TYPE_FOOTER;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_footer;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        FooterBean bean = (FooterBean) item;
        TextView tv = helper.getView(R.id.tv);
        tv.setText(bean.getText());
    }
}
