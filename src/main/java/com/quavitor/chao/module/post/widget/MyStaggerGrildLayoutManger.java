/*
 * A staggered grid layout manager whose smooth scrolling runs at an adjustable speed.
 * smoothScrollToPosition builds a LinearSmoothScroller that takes its time per pixel from the
 * mutable MILLISECONDS_PER_INCH field and its direction from this manager's own
 * computeScrollVectorForPosition. setSpeedSlow and setSpeedFast overwrite that field, so call one
 * of them before starting a scroll that should use the new speed.
 */
package com.quavitor.chao.module.post.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;

public class MyStaggerGrildLayoutManger extends StaggeredGridLayoutManager {

    private Context contxt;
    /**
     * The scroller's time per pixel is this value divided by density. With the default of 1f on a
     * density-2 screen, that is 0.5 ms per pixel.
     */
    private float MILLISECONDS_PER_INCH = 1f;

    public MyStaggerGrildLayoutManger(Context context, int spanCount, int orientation) {
        super(spanCount, orientation);
        this.contxt = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each call, so it picks up whatever speed the field holds at
        // that moment.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        //返回滑动一个pixel需要多少毫秒
                        return MILLISECONDS_PER_INCH / (displayMetrics.density);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the manager's own vector so the scroll direction follows
                        // the staggered layout's orientation and span positions.
                        return MyStaggerGrildLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        // The target must be set before startSmoothScroll, because the scroller uses it to know
        // where to stop.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /*设置瀑布流调用RecyclerView.smoothScrollToPosition时的滚动速率*/
    public void setSpeedSlow() {
        //用density去乘，使不同分辨率设备上滑动速度相近
        MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.3f;
    }

    /**
     * Density cancels out in calculateSpeedPerPixel. At density 3 this stores 0.09, and 0.09 / 3
     * gives 0.03 ms per pixel on every device, ten times faster than the slow setting of 0.3 ms
     * per pixel.
     */
    public void setSpeedFast() {
        MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;
    }
}
