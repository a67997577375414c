/**
 * Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry): a
 * RecyclerView.OnItemTouchListener that watches the touches on a RecyclerView whose adapter is a
 * BaseQuickAdapter, and reports taps and long presses on its data rows: on a child registered with
 * BaseViewHolder.addOnClickListener / addOnLongClickListener as a child click, else as an item
 * click. It never consumes the touches, so the rows' own views still get them.
 */
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // One listener may be added to several RecyclerViews; a gesture belongs to the one it
        // started on.
        if (mGestureDetector == null
                || (rv != mRecyclerView && e.getActionMasked() == MotionEvent.ACTION_DOWN)) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemGestureListener());
        }
        if (rv == mRecyclerView) {
            mGestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** A tap on a data row outside its child click views; position indexes getData(). */
    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    /** A tap on a child registered with addOnClickListener; view is that child. */
    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatch(e, false);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        RecyclerView rv = mRecyclerView;
        if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(itemView);
        if (!(viewHolder instanceof BaseViewHolder)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        // The header, empty and load-more rows are no data rows.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        Set<Integer> ids = longPress ? holder.getChildLongClickViewIds() : holder.getChildClickViewIds();
        View child = findTouchedChild(rv, holder, ids, e);
        if (child != null) {
            if (longPress) {
                onItemChildLongClick(adapter, child, position);
            } else {
                onItemChildClick(adapter, child, position);
            }
        } else if (longPress) {
            onItemLongClick(adapter, itemView, position);
        } else {
            onItemClick(adapter, itemView, position);
        }
    }

    /**
     * The innermost shown child with one of these ids under the touch, or null.
     */
    private View findTouchedChild(RecyclerView rv, BaseViewHolder holder, Set<Integer> ids, MotionEvent e) {
        View found = null;
        for (int id : ids) {
            View view = holder.getView(id);
            if (view == null || !view.isShown() || !isTouchInside(rv, view, e)) {
                continue;
            }
            if (found == null || isDescendant(view, found)) {
                found = view;
            }
        }
        return found;
    }

    private static boolean isTouchInside(RecyclerView rv, View view, MotionEvent e) {
        int[] rvLocation = new int[2];
        int[] viewLocation = new int[2];
        rv.getLocationInWindow(rvLocation);
        view.getLocationInWindow(viewLocation);
        float x = e.getX() + rvLocation[0] - viewLocation[0];
        float y = e.getY() + rvLocation[1] - viewLocation[1];
        return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
    }

    private static boolean isDescendant(View view, View ancestor) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }
}
