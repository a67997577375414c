/**
 * Stand-in for the ViewAnimator library (com.github.florent37:viewanimator, not served by any
 * registry): the entry point animate(View...) and the running animation, an AnimatorSet of
 * ObjectAnimators built by an AnimationBuilder.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class ViewAnimator {

    private final AnimatorSet mAnimatorSet;

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator(AnimatorSet animatorSet, final AnimationListener.Start onStart, final AnimationListener.Stop onStop) {
        mAnimatorSet = animatorSet;
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (onStart != null) {
                    onStart.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onStop != null) {
                    onStop.onStop();
                }
            }
        });
    }

    ViewAnimator start() {
        mAnimatorSet.start();
        return this;
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
