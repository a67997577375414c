/*
 * Caches child views by id and records which child ids are made clickable or long-clickable,
 * exposing those id sets for callers to read. Subclasses fill the row in doUpdate and usually call
 * addOnClickListener there; the insertion-ordered sets hold each id once, so repeated binds add
 * nothing new.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.post.adapter.OnAdapterClickListener;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * A failed find stores null, which reads back as a miss, so that id is searched again on the
     * next call.
     */
    private final SparseArray<View>           views = new SparseArray<>();
    private final LinkedHashSet<Integer>      childClickViewIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer>      itemChildLongClickViewIds = new LinkedHashSet<>();
    private       OnAdapterClickListener      mOnAdapterClickListener;
    private final HashSet<Integer> nestViews = new HashSet<>();

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.mOnAdapterClickListener = onAdapterClickListener;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
     * caller's assignment. An id that is absent from the layout yields null.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Records each id even when no view has it, and forces any found view clickable. No listener
     * is attached here.
     */
    public void addOnClickListener(@IdRes final int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
            final View view = getView(viewId);
            if (view != null) {
                if (!view.isClickable()) {
                    view.setClickable(true);
                }
            }
        }
    }

    /**
     * Same steps as addOnClickListener, kept in a separate set and using the long-click flag.
     */
    public void addOnLongClickListener(@IdRes int... viewIds) {
        for (int viewId : viewIds) {
            itemChildLongClickViewIds.add(viewId);
            final View view = getView(viewId);
            if (view != null) {
                if (!view.isLongClickable()) {
                    view.setLongClickable(true);
                }
            }
        }
    }

    public abstract void doUpdate(BaseBean data, int position);

    public Set<Integer> getNestViews() {
        return nestViews;
    }

    /**
     * Returns the live set, not a copy, so a caller's changes affect this holder.
     */
    public HashSet<Integer> getItemChildLongClickViewIds() {
        return itemChildLongClickViewIds;
    }

    public HashSet<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
