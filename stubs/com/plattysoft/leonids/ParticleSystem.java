/**
 * Stand-in for the Leonids library (com.plattysoft.leonids, not served by any registry): a burst
 * of particles, each an ImageView of the given drawable laid over the activity's content. oneShot
 * throws them from the centre of a view in random directions, spinning, for the time to live;
 * then they are removed.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Activity mActivity;
    private final int mMaxParticles;
    private final int mDrawableRes;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    private final float mDpToPx;
    private float mSpeedMin;
    private float mSpeedMax;
    private float mRotationSpeedMin;
    private float mRotationSpeedMax;
    private int mInitialRotationMin;
    private int mInitialRotationMax;

    /**
     * @param maxParticles at most this many particles of one burst are shown
     * @param timeToLive   how long each particle flies, in milliseconds
     */
    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawableRes = drawableRes;
        mTimeToLive = timeToLive;
        mDpToPx = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Speeds in dp per millisecond; each particle gets one in this range.
     */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        return this;
    }

    /**
     * Spin in degrees per second; each particle gets one in this range.
     */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mRotationSpeedMin = minRotationSpeed;
        mRotationSpeedMax = maxRotationSpeed;
        return this;
    }

    /**
     * Starting angle in degrees; each particle gets one in this range.
     */
    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        mInitialRotationMin = minAngle;
        mInitialRotationMax = maxAngle;
        return this;
    }

    /**
     * Emits numParticles particles at once from the centre of the emitter view.
     */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = mActivity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        int[] parentPos = new int[2];
        int[] emitterPos = new int[2];
        parent.getLocationInWindow(parentPos);
        emitter.getLocationInWindow(emitterPos);
        float originX = emitterPos[0] - parentPos[0] + emitter.getWidth() / 2f;
        float originY = emitterPos[1] - parentPos[1] + emitter.getHeight() / 2f;

        final FrameLayout overlay = new FrameLayout(mActivity);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final List<Particle> particles = new ArrayList<>();
        int count = Math.min(numParticles, mMaxParticles);
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(mActivity);
            view.setImageResource(mDrawableRes);
            overlay.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            particles.add(new Particle(view, originX, originY));
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float millis = (Float) animation.getAnimatedValue();
                for (Particle particle : particles) {
                    particle.update(millis);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(overlay);
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    private class Particle {
        private final View mView;
        private final float mOriginX;
        private final float mOriginY;
        private final float mSpeedX;
        private final float mSpeedY;
        private final float mInitialRotation;
        private final float mRotationSpeed;

        Particle(View view, float originX, float originY) {
            mView = view;
            mOriginX = originX;
            mOriginY = originY;
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = between(mSpeedMin, mSpeedMax) * mDpToPx;
            mSpeedX = (float) (speed * Math.cos(angle));
            mSpeedY = (float) (speed * Math.sin(angle));
            mInitialRotation = between(mInitialRotationMin, mInitialRotationMax);
            mRotationSpeed = between(mRotationSpeedMin, mRotationSpeedMax);
            update(0);
        }

        void update(float millis) {
            // The view is centred on its position.
            mView.setTranslationX(mOriginX + mSpeedX * millis - mView.getWidth() / 2f);
            mView.setTranslationY(mOriginY + mSpeedY * millis - mView.getHeight() / 2f);
            mView.setRotation(mInitialRotation + mRotationSpeed * millis / 1000f);
        }
    }
}
