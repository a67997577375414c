/*
 * Renders the all-members row of the tag editor list, showing the MembersBean list inside a
 * MemberListBean as a horizontal RecyclerView of AllMemberHorinzontalAdapter items. One touch
 * listener, shared by every bound row, posts ACTION_CREATE_TAG with the tapped member, the same
 * event name the history row uses for tags. Unlike the history row, this row never collapses when
 * its list is empty.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.editor.model.MemberListBean;

import java.util.List;

class AllMemberItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    /**
     * Only onItemClick acts; the child and long-click callbacks are left empty.
     */
    SimpleClickListener mSimpleClickListener = new SimpleClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // Any exception from the cast or the list lookup is printed and swallowed, so that
                // tap then posts nothing.
                EventManager.post("ACTION_CREATE_TAG", ((BaseQuickAdapter<BaseBean, BaseViewHolder>) adapter).getData().get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        }
    };

    @Override
    public void convert(BaseViewHolder helper, BaseBean item,int position) {
        // The item must be a MemberListBean, or the cast throws before anything is bound.
        List<MembersBean> mMembersBeans = ((MemberListBean) item).getList();
        RecyclerView mMemberRecyclerView = helper.getView(R.id.mRecyclerView);
        // A fresh adapter on each bind ties the strip to this item's list, so a recycled row
        // cannot show another row's members.
        AllMemberHorinzontalAdapter mAllMemberAdapter = new AllMemberHorinzontalAdapter(mMembersBeans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMemberRecyclerView.setLayoutManager(layoutManager);
        mMemberRecyclerView.setAdapter(mAllMemberAdapter);
        // Remove-then-add keeps one registration of the shared listener per RecyclerView across
        // rebinds, so each tap posts one event.
        mMemberRecyclerView.removeOnItemTouchListener(mSimpleClickListener);
        mMemberRecyclerView.addOnItemTouchListener(mSimpleClickListener);

    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_all_member;
    }

}
