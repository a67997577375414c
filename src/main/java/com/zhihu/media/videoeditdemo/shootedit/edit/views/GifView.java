/*
 * Wraps an inflated overlay that shows a GIF loaded by Glide from a path, plus a close button. The
 * whole overlay can be dragged and is shown at half scale. Each move adds the finger's raw screen
 * travel since the previous event to the view's translation, so the overlay follows the finger
 * wherever it is laid out. Closing only notifies the listener, and removing the view is left to
 * the caller.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.media.videoeditdemo.shootedit.R;

public class GifView implements View.OnClickListener {
    private static final String TAG = "GifView";

    private View mRoot;

    private ImageView mView;

    private String mGifPath;

    /**
     * Raw screen coordinates of the previous touch event, reset on each ACTION_DOWN.
     */
    private float mLastX = 0;

    private float mLastY = 0;

    public static interface OnGifClosedListener {
        void onGifClosed();
    }

    private OnGifClosedListener mListener;

    public GifView(Context ctx, String path, OnGifClosedListener listener) {
        mRoot = LayoutInflater.from(ctx).inflate(R.layout.vw_gif_overlay, null,
                false);
        mView = mRoot.findViewById(R.id.iv_gif);
        mGifPath = path;
        mRoot.findViewById(R.id.iv_close).setOnClickListener(this);
        // Raw coordinates are used because translating the view shifts the frame in which getX and
        // getY are measured.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mRoot.setTranslationX(mRoot.getTranslationX() + event
                                .getRawX() - mLastX);
                        mRoot.setTranslationY(mRoot.getTranslationY() + event
                                .getRawY() - mLastY);
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;
                }
                return true;
            }
        });
        mListener = listener;
        Glide.with(ctx).load(path).into(mView);
        // Scaling uses the default pivot at the view's centre, and translation is applied
        // unscaled.
        mRoot.setScaleX(0.5f);
        mRoot.setScaleY(0.5f);
    }

    public View getGifView() {
        return mRoot;
    }

    public String getGifPath() {
        return mGifPath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (mListener != null) {
                mListener.onGifClosed();
            }
        }
    }
}
