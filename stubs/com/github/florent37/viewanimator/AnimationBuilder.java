/**
 * Stand-in for the ViewAnimator library (com.github.florent37:viewanimator, not served by any
 * registry): collects the property animations of the views given to ViewAnimator.animate, with
 * values in pixels or, after dp(), in dp, and starts them together as ObjectAnimators.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Only translationY animations can be built on this builder, while the ViewAnimator library's
 * builder also offers other properties such as alpha, scale and rotation.
 */
public class AnimationBuilder {

    private final View[] mViews;
    private final List<Animator> mAnimators = new ArrayList<>();
    private boolean mDp;
    private long mDuration = 300;
    private TimeInterpolator mInterpolator;
    private AnimationListener.Start mOnStart;
    private AnimationListener.Stop mOnStop;

    AnimationBuilder(View... views) {
        mViews = views;
    }

    /**
     * The values given after this are in dp.
     */
    public AnimationBuilder dp() {
        mDp = true;
        return this;
    }

    public AnimationBuilder translationY(float... y) {
        for (View view : mViews) {
            mAnimators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, toPx(view, y)));
        }
        return this;
    }

    public AnimationBuilder decelerate() {
        mInterpolator = new DecelerateInterpolator();
        return this;
    }

    public AnimationBuilder accelerate() {
        mInterpolator = new AccelerateInterpolator();
        return this;
    }

    public AnimationBuilder duration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        mOnStart = startListener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        mOnStop = stopListener;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimators);
        set.setDuration(mDuration);
        if (mInterpolator != null) {
            set.setInterpolator(mInterpolator);
        }
        return new ViewAnimator(set, mOnStart, mOnStop).start();
    }

    private float[] toPx(View view, float[] values) {
        if (!mDp) {
            return values;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float[] px = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            px[i] = values[i] * density;
        }
        return px;
    }
}
