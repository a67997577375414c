/*
 * Renders the all-history row of the tag editor list. The tags held in a HistoryListBean are shown
 * in a horizontal RecyclerView of AllHistoryHorinzontalAdapter items, and the whole row collapses
 * to zero size when that list is null or empty. One touch listener turns a tap on any inner tag
 * into an ACTION_CREATE_TAG event carrying that tag. The clear button is registered as a child
 * click for the outer adapter to handle.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.editor.model.HistoryListBean;

import java.util.List;

class AllHistoryItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    /**
     * A single listener instance serves every inner list this provider binds. Only plain item
     * clicks do anything; the child and long-click callbacks are empty.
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
                // The posted payload is the tapped BaseBean itself, read from the inner adapter's
                // data. A wrong cast or an out-of-range position is caught and only printed, so
                // such a tap posts nothing instead of crashing.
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
        View layoutItem = helper.getView(R.id.layoutItem);
        List<BaseBean> mHistroyData = ((HistoryListBean) item).getList();
        // A non-empty history makes the row fill the width and wrap its height. Otherwise width
        // and height are set to 0, so the row takes no space while still being an item in the
        // list.
        if (mHistroyData != null && !mHistroyData.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = layoutItem.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutItem.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = layoutItem.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            layoutItem.setLayoutParams(layoutParams);
        }
        RecyclerView mHistoryRecyclerView = helper.getView(R.id.mRecyclerView);
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // never keeps the previous row's tags.
        AllHistoryHorinzontalAdapter mAllHistoryAdapter = new AllHistoryHorinzontalAdapter(mHistroyData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHistoryRecyclerView.setLayoutManager(layoutManager);
        mHistoryRecyclerView.setAdapter(mAllHistoryAdapter);
        // Removing before adding leaves exactly one copy of the shared listener on this
        // RecyclerView when the same view is bound again. Adding alone would stack copies, and
        // each tap would then post one event per copy.
        mHistoryRecyclerView.removeOnItemTouchListener(mSimpleClickListener);
        mHistoryRecyclerView.addOnItemTouchListener(mSimpleClickListener);

        // A tap on the clear button goes to the outer adapter's child-click listener, not to
        // mSimpleClickListener.
        helper.addOnClickListener(R.id.ibClear);
    }

    @Override
    public int viewType() {
        // This is the view type the provider answers to. The other providers here use 1, 4, 6, 7
        // and 9, so no two share a type.
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_all_history;
    }

}
