/*
 * A HorizontalScrollView that forwards every change of its scroll position to at most one
 * listener, after the superclass has handled the change.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * Despite the parameter names, the values are the absolute new and old scroll offsets from
     * onScrollChanged, not differences.
     */
    public static interface ScrollChangeListener {
        void onScrollChanged(int dx, int dy, int oldDx, int oldDy);
    }

    private static final String TAG = "ClipListView";

    private ScrollChangeListener mListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context,
                                      AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomHorizontalScrollView(Context context,
                                      AttributeSet attrs,
                                      int defStyleAttr,
                                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setScrollChangeListener(ScrollChangeListener listener) {
        mListener = listener;
    }
}
