/*
 * Binds a location search result: the LocationBean's name goes to the title and its address to the
 * description.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;

class EditorLocItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, final BaseBean item, int position) {
        // The row view carries its LocationBean as its tag, so code given only the view can
        // recover the chosen place.
        helper.itemView.setTag(item);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);

        LocationBean locationBean = (LocationBean) item;
        tvTitle.setText(locationBean.getName());
        tvDesc.setText(locationBean.getAddress());
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_search_loc;
    }

}
