/*
 * A multi-type recommendation list in which every item maps to TYPE_COMMON and is drawn by the
 * single registered RecommendItemProvider.
 */
package com.quavitor.chao.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MemberRecommendBean;

import java.util.List;

public class RecommendListAdapter extends MultipleItemRvAdapter<BaseBean, BaseViewHolder> {
    public static final int TYPE_COMMON = 0;

    public RecommendListAdapter(@Nullable List<BaseBean> data) {
        super(data);
        // Runs registerItemProvider through the library's setup; without it no view type would
        // have a provider.
        finishInitialize();
    }

    @Override
    protected int getViewType(BaseBean item) {
        if (item instanceof MemberRecommendBean) {
            return TYPE_COMMON;
        }
        return TYPE_COMMON;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new RecommendItemProvider());
    }
}
