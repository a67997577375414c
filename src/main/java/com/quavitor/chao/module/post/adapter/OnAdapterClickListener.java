package com.quavitor.chao.module.post.adapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavitor.chao.module.post.adapter.holder.BaseHolder;

import java.util.Set;

/**
 * Item touch listener for lists built from BaseHolder rows (the post detail list). It reports
 * taps and long presses: on a child registered with the holder's addOnClickListener /
 * addOnLongClickListener as a child click, else as an item click. Touches inside a holder's nest
 * views are left to those views. It never consumes touches.
 */
public abstract class OnAdapterClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetector;

    /**
     * adapter is the RecyclerView's adapter; position is the row's layout position.
     */
    public abstract void onItemClick(RecyclerView.Adapter adapter, View view, int position);

    public abstract void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);

    /**
     * view is the registered child that was tapped.
     */
    public abstract void onItemChildClick(RecyclerView.Adapter adapter, View view, int position);

    public abstract void onItemChildLongClick(RecyclerView.Adapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A gesture belongs to the RecyclerView it started on.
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
        if (rv == null || rv.getAdapter() == null) {
            return;
        }
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(itemView);
        // Rows that are no BaseHolder, such as a load-more footer, report nothing.
        if (!(viewHolder instanceof BaseHolder)) {
            return;
        }
        BaseHolder holder = (BaseHolder) viewHolder;
        int position = holder.getLayoutPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (findTouchedChild(rv, holder, holder.getNestViews(), e) != null) {
            return;
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        Set<Integer> ids = longPress ? holder.getItemChildLongClickViewIds() : holder.getChildClickViewIds();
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
    private static View findTouchedChild(RecyclerView rv, BaseHolder holder, Set<Integer> ids, MotionEvent e) {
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
