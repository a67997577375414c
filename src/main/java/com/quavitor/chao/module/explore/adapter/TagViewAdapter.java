/*
 * Recycler adapter for explore tag cells that maps every bean to one view type and hands binding
 * to the single TagItemProvider.
 */
package com.quavitor.chao.module.explore.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.quavitor.chao.base.api.model.BaseBean;

import java.util.List;

public class TagViewAdapter extends MultipleItemRvAdapter<BaseBean, BaseViewHolder> {

    public static final int TYPE_COMMON = 0;

    public TagViewAdapter(@Nullable List<BaseBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TagItemProvider());
    }

    @Override
    protected int getViewType(BaseBean bean) {
        // One type for all beans; TagItemProvider reports the same TYPE_COMMON, which is how the
        // library pairs them.
        return TYPE_COMMON;
    }
}
