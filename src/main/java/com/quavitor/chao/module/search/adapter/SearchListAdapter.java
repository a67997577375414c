/*
 * Drives a mixed search-result list: getViewType picks a view type from each item's runtime class,
 * and the adapter hands the row to whichever registered provider reports that type from
 * viewType(). Members, topics and locations each get their own provider and layout.
 */
package com.quavitor.chao.module.search.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TopicBean;

import java.util.List;

public class SearchListAdapter extends MultipleItemRvAdapter<BaseBean, BaseViewHolder> {

    /**
     * Returned for any item that is not a member, topic or location; none of the three registered
     * providers reports this value.
     */
    public static final int TYPE_NULL = -1;
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_TAG = 2;
    public static final int TYPE_LOCATION = 3;

    public SearchListAdapter(@Nullable List<BaseBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(BaseBean itemBean) {
        if (itemBean instanceof MembersBean) {
            return TYPE_MEMBER;
        } else if (itemBean instanceof TopicBean) {
            return TYPE_TAG;
        } else if (itemBean instanceof LocationBean) {
            return TYPE_LOCATION;
        }
        return TYPE_NULL;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SearchMemberProvider());
        mProviderDelegate.registerProvider(new SearchLocationProvider());
        mProviderDelegate.registerProvider(new SearchTagProvider());
    }
}
