/*
 * Base class for an edit panel whose content view slides up into a shared holder view and slides
 * back out. show() makes mPanelView the holder's only child and runs the slide-in; close() runs
 * the slide-out, and the view leaves the holder only once that animation ends. When each animation
 * ends the optional listener gets the panel type and mAnimating is cleared, which
 * handleBackPressed reads to swallow presses mid-animation. Subclasses must assign mPanelView
 * before show or close is called.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.BackpressedAware;

public abstract class AbstractEditPanel implements BackpressedAware, IDisposable {
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_CLIP = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_FILTER = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_AUDIO_WAVE = 5;
    public static final int TYPE_EFFECT = 6;
    public static final int TYPE_GIFS = 7;

    public static interface EditPanelListener {
        // panel 显示动画执行完成时回调
        void onPanelShow(int panelType);

        // panel 关闭动画执行完成时回调
        void onPanelClose(int panelType);
    }

    // 当前 Panel 的类型
    private int mType;
    protected final EditPanelContext mPanelContext;
    // Panel 的内容部分
    protected View mPanelView;

    // 当前 Panel 状态是否已经显示的
    private boolean mShown = false;
    // 显示/消失的动画是否还在执行过程中
    private boolean mAnimating = false;

    /**
     * May be null; each callback site checks it before calling.
     */
    private EditPanelListener mListener;

    public AbstractEditPanel(final int type, EditPanelContext panelContext, EditPanelListener listener) {
        mType = type;
        mPanelContext = panelContext;
        mListener = listener;
        // The height is static, so only the first panel constructed reads it from resources and
        // later panels reuse the cached pixel value.
        if (sPanelHeight == 0) {
            sPanelHeight = mPanelContext.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.edit_panel_height);
        }
    }

    /**
     * Panel height in pixels, shared by all panels; zero means it has not been loaded yet.
     */
    private static int sPanelHeight = 0;

    public final int getType() {
        return mType;
    }

    public View getPanelView() {
        return mPanelView;
    }

    public void show() {
        // Clearing the holder first leaves this panel as its only child; any other panel's view is
        // dropped without its close animation or listener callback.
        mPanelContext.getPanelHolderView().removeAllViews();
        mPanelContext.getPanelHolderView().addView(mPanelView);
        togglePanelViewAnimation(true);
    }

    public void close(boolean animate) {
        togglePanelViewAnimation(false);
    }

    private void togglePanelViewAnimation(final boolean show) {
        // mShown flips when the animation starts, so during a slide-out the panel already counts
        // as hidden.
        mShown = show;
        mAnimating = true;

        // Sets the start offset explicitly: with a height of 300 px, showing moves from 300 down
        // to 0 and hiding moves from 0 to 300.
        mPanelView.setTranslationY(show ? sPanelHeight : 0);
        mPanelView.animate()
                .translationY(show ? 0 : sPanelHeight)
                .setDuration(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (show) {
                            if (mListener != null) {
                                mListener.onPanelShow(mType);
                            }
                            mPanelView.animate().setListener(null);
                        } else {
                            // The view is detached only after the slide-out ends, so it stays
                            // visible while it moves.
                            mPanelContext.getPanelHolderView().removeView(mPanelView);
                            if (mListener != null) {
                                mListener.onPanelClose(mType);
                            }
                        }
                        mAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    public Context getContext() {
        return mPanelContext.getContext();
    }

    @Nullable
    public abstract ZveTimeline getTimeline();

    /**
     * A new thumbnail is generated
     *
     * @return true if this panel is interested in the thumbnails, otherwise false, skip this panel
     */
    public boolean onNewThumbnail(long timestampMs, Bitmap bm) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // While a slide is running the press is consumed but nothing else happens.
        if (mAnimating) {
            return true;
        }
        if (!mShown) {
            return false;
        }
        // Returns true at once; the view leaves the holder later, when the slide-out ends.
        this.close(true);
        return true;
    }

    public void onFileRequestResult(int requestCode, int resultCode, Intent data) {
    }

    public void notifyStreamTimeChanged(long timeMs, int progress) {
    }

    public void notifyPlaybackEOF() {
    }

    public void notifyPlaybackStopped() {
    }

    @Override
    public void dispose() {

    }
}
