/*
 * Supplies the search-box row in a multi-type list. Items whose view type is 7 are inflated from
 * layout_search.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;

public class SearchItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    @Override
    public int viewType() {
        // This value must differ from the view type of every other provider registered on the same
        // adapter.
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.layout_search;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean data, int position) {
        EditText etSearch = helper.getView(R.id.etSearch);
    }
}
