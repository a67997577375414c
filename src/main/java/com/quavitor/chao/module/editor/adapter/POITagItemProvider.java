/*
 * Binds location rows of the tag list, showing a LocationBean's name as the title and its address
 * as the description.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;

class POITagItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return TagListAdapter.TYPE_POI;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_poi;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        // Stores the bean as the row view's tag so the bound location can be recovered from the
        // view.
        helper.itemView.setTag(item);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);
        LocationBean bean = (LocationBean) item;
        tvTitle.setText(bean.getName());
        tvDesc.setText(bean.getAddress());

    }

}
