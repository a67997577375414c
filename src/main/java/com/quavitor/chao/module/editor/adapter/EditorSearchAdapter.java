/*
 * Shows editor search results of mixed kinds in one RecyclerView list. getViewType maps each
 * bean's class to a type code. Each provider registered in registerItemProvider claims one code
 * through its viewType and draws rows of that code with its own layout, so the codes returned here
 * must match the providers' viewType values.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.module.editor.model.CreateTopicBean;
import com.quavitor.chao.module.editor.model.NonJoinTopicBean;
import com.quavitor.chao.module.editor.model.TitleBean;

import java.util.List;

public class EditorSearchAdapter extends MultipleItemRvAdapter<BaseBean, BaseViewHolder> {

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_POI = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_ALL_MEMBER = 4;
    public static final int TYPE_HISTORY = 5;
    public static final int TYPE_CREATE_TAG = 6;
    public static final int TYPE_MEMBER = 7;
    public static final int TYPE_TOPIC = 8;
    public static final int TYPE_CREATE_TOPIC = 9;
    public static final int TYPE_NON_JOIN = 10;

    public static final int TYPE_NULL = -1;

    /**
     * Calling finishInitialize after super(data) lets registerItemProvider fill mProviderDelegate
     * before any row is bound.
     */
    public EditorSearchAdapter(@Nullable List<BaseBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(BaseBean item) {
        if (item instanceof MembersBean) {
            return TYPE_MEMBER;
        }
        if (item instanceof LocationBean) {
            return TYPE_POI;
        }
        if (item instanceof TitleBean) {
            return TYPE_TITLE;
        }
        if (item instanceof TopicBean) {
            return TYPE_TOPIC;
        }
        if (item instanceof NonJoinTopicBean) {
            return TYPE_NON_JOIN;
        }
        if (item instanceof CreateTopicBean) {
            return TYPE_CREATE_TOPIC;
        }
        return TYPE_TITLE;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new EditorLocItemProvider());
        mProviderDelegate.registerProvider(new EditorTitleItemProvider());
        mProviderDelegate.registerProvider(new EditorMemberProvider());
        mProviderDelegate.registerProvider(new EditorTopicProvider());
        mProviderDelegate.registerProvider(new CreateTopicItemProvider());
        mProviderDelegate.registerProvider(new NonJoinItemProvider());
    }
}
