package com.quavitor.chao;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.base.api.model.FeedBean;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the Home tests do as a user would: tap a view inside a list the way a finger does (a touch
 * the list's item touch listeners see), and let the main looper and its clock run. They log in with
 * PostScreens.login.
 */
public final class HomeTestKit {

    private HomeTestKit() {
    }

    public static BaseQuickAdapter adapter(RecyclerView list) {
        return (BaseQuickAdapter) list.getAdapter();
    }

    /** The data index of the feed item with this id, or -1. */
    public static int indexOf(RecyclerView list, String id) {
        List<?> data = adapter(list).getData();
        for (int i = 0; i < data.size(); i++) {
            if (id.equals(((FeedBean) data.get(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A finger tap on the middle of view, which lies inside list: down and up through the list.
     */
    public static void tap(RecyclerView list, View view) {
        int[] at = new int[2];
        int[] target = new int[2];
        list.getLocationInWindow(at);
        view.getLocationInWindow(target);
        float x = target[0] - at[0] + view.getWidth() / 2f;
        float y = target[1] - at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * Runs the main looper for this long of its clock (timers, animations, layout).
     */
    public static void run(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper for this long, drawing the window of view every 50 ms as the screen
     * would: view animations (android.view.animation) advance only while their view is drawn.
     */
    public static void frames(View view, long millis) {
        View root = view.getRootView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 50) {
            try {
                // The frame's drawing time, which ViewRootImpl sets before it draws.
                java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
                info.setAccessible(true);
                Object attachInfo = info.get(root);
                java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            root.draw(canvas);
            run(50);
        }
    }

    /**
     * Lays out the list after a change (scroll, new data).
     */
    public static void settle(RecyclerView list) throws Exception {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The first laid-out row of list bound to this data index, or null.
     */
    public static View row(RecyclerView list, int dataIndex) {
        RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(
                dataIndex + adapter(list).getHeaderLayoutCount());
        return holder == null ? null : holder.itemView;
    }

    /**
     * Scrolls list until the view with this id in the row of this data index is on screen (as
     * much of it as fits), and returns that view.
     */
    public static View show(RecyclerView list, int dataIndex, int viewId) throws Exception {
        list.scrollToPosition(dataIndex + adapter(list).getHeaderLayoutCount());
        settle(list);
        View view = row(list, dataIndex).findViewById(viewId);
        int[] at = new int[2];
        int[] target = new int[2];
        list.getLocationInWindow(at);
        view.getLocationInWindow(target);
        int top = target[1] - at[1];
        int bottom = top + view.getHeight();
        // Up until its bottom shows, or its top reaches the top when it is taller than the list.
        int dy = bottom > list.getHeight() ? Math.min(bottom - list.getHeight(), top) : Math.min(top, 0);
        if (dy != 0) {
            list.scrollBy(0, dy);
            settle(list);
        }
        return row(list, dataIndex).findViewById(viewId);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestServer.waitFor(condition);
    }
}
