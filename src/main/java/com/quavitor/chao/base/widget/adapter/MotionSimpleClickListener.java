package com.quavitor.chao.base.widget.adapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

/**
 * Item touch listener for a RecyclerView with a BaseQuickAdapter. It reports taps and long
 * presses on data rows, on a child registered with addOnClickListener / addOnLongClickListener
 * as a child click, else as an item click, together with the touch event, so the handler can
 * tell where in the view the touch was. It never consumes touches.
 */
public abstract class MotionSimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetector;

    /**
     * position indexes adapter.getData(). e is a copy of the touch event and may be kept, e.g.
     * to handle the tap later.
     */
    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e);

    /**
     * view is the registered child that was tapped.
     */
    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e);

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

    /**
     * No double-tap listener: each tap of a quick pair reaches onSingleTapUp, and the handler
     * tells double taps apart itself.
     */
    private class ItemGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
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
        // Header, empty and load-more rows are not data rows.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // The system reuses the event it dispatches, so the handler gets its own copy.
        MotionEvent event = MotionEvent.obtain(e);
        Set<Integer> ids = longPress ? holder.getChildLongClickViewIds() : holder.getChildClickViewIds();
        View child = findTouchedChild(rv, holder, ids, e);
        if (child != null) {
            if (longPress) {
                onItemChildLongClick(adapter, child, position, event);
            } else {
                onItemChildClick(adapter, child, position, event);
            }
        } else if (longPress) {
            onItemLongClick(adapter, itemView, position, event);
        } else {
            onItemClick(adapter, itemView, position, event);
        }
    }

    /**
     * The innermost shown child with one of these ids under the touch, or null.
     */
    private static View findTouchedChild(RecyclerView rv, BaseViewHolder holder, Set<Integer> ids, MotionEvent e) {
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
