/*
 * A header view that shows navigation tags in a horizontal list and routes each tap to the tag's
 * redirect_url. Every constructor passes into init, which inflates the layout into this view, sets
 * up the RecyclerView and its adapter, and attaches the click listener. Callers push tags in with
 * update and ask isEmpty whether the header still holds any.
 */
package com.quavitor.chao.module.explore.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.module.explore.adapter.TagViewAdapter;
import com.quavitor.chao.router.MyRouterManager;

import java.util.ArrayList;
import java.util.List;

public class TagHorizontalView extends RelativeLayout {

    RecyclerView mRecyclerView;

    TagViewAdapter mTagViewAdapter;

    public TagHorizontalView(Context context) {
        super(context);
        init(context, null);
    }

    public TagHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TagHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * removeAllViews runs first so that a repeat call does not stack a second inflated layout;
     * each call also replaces the adapter with an empty one, which drops any tags shown before.
     */
    public void init(Context context, AttributeSet attrs) {
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.view_tag_horizontal, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        mTagViewAdapter = new TagViewAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mTagViewAdapter);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item ends the tap without routing anywhere.
                NavItemBean item = (NavItemBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                MyRouterManager.getInstance().enterUri(item.getRedirect_url(), null);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Replaces every tag shown with tagList, which is handed straight to the adapter.
     */
    public void update(List tagList) {
        mTagViewAdapter.setNewData(tagList);
    }

    /**
     * True when there is no adapter, no data list or a zero-length list; ExploreListFragment uses
     * this to keep a header that is already filled when a later response has no tags.
     */
    public boolean isEmpty() {
        if (mTagViewAdapter == null || mTagViewAdapter.getData() == null) {
            return true;
        }
        return mTagViewAdapter.getData().isEmpty();
    }
}
