/*
 * Backs the editor's tag list, where one RecyclerView mixes members, locations, titles, member and
 * history groups, footers and a create-tag row. getViewType picks a type code for each bean, and
 * some codes depend on the bean's contents. Each provider registered in registerItemProvider draws
 * one code. TYPE_NULL keeps an empty or blank entry in the list while showing only a fixed layout.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.module.editor.model.CreateTagBean;
import com.quavitor.chao.module.editor.model.FooterBean;
import com.quavitor.chao.module.editor.model.HistoryListBean;
import com.quavitor.chao.module.editor.model.MemberListBean;
import com.quavitor.chao.module.editor.model.TitleBean;

import java.util.List;

public class TagListAdapter extends MultipleItemRvAdapter<BaseBean, BaseViewHolder> {

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_POI = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_ALL_MEMBER = 4;
    public static final int TYPE_HISTORY = 5;
    public static final int TYPE_CREATE_TAG = 6;

    public static final int TYPE_NULL = -1;

    /**
     * finishInitialize must follow super(data) so that registerItemProvider has filled
     * mProviderDelegate before binding starts.
     */
    public TagListAdapter(@Nullable List<BaseBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(BaseBean item) {
        if (item instanceof MembersBean) {
            return TYPE_COMMON;
        }
        if (item instanceof LocationBean) {
            return TYPE_POI;
        }
        if(item instanceof TitleBean){
            return TYPE_TITLE;
        }
        if(item instanceof MemberListBean){
            MemberListBean bean = (MemberListBean) item;
            // A MemberListBean whose list is null or empty gets TYPE_NULL instead of
            // TYPE_ALL_MEMBER, so no member group is drawn for it.
            if (bean.getList() != null && !bean.getList().isEmpty()) {
                return TYPE_ALL_MEMBER;
            }
            return TYPE_NULL;
        }
        if(item instanceof HistoryListBean){
            return TYPE_HISTORY;
        }
        if(item instanceof FooterBean){
            return TYPE_FOOTER;
        }
        if(item instanceof CreateTagBean){
            CreateTagBean tagBean = (CreateTagBean) item;
            // TextUtils.isEmpty is true for null as well as a zero-length string, so a create-tag
            // bean with no text maps to TYPE_NULL.
            if(TextUtils.isEmpty(tagBean.getText())){
                return TYPE_NULL;
            }else{
                return TYPE_CREATE_TAG;
            }
        }
        return TYPE_COMMON;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new MemberTagItemProvider());
        mProviderDelegate.registerProvider(new POITagItemProvider());
        mProviderDelegate.registerProvider(new TitleItemProvider());
        mProviderDelegate.registerProvider(new AllMemberItemProvider());
        mProviderDelegate.registerProvider(new AllHistoryItemProvider());
        mProviderDelegate.registerProvider(new NullItemProvider());
        mProviderDelegate.registerProvider(new FooterItemProvider());
        mProviderDelegate.registerProvider(new CreateTagItemProvider());
    }
}
