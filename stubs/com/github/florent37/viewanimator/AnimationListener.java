/**
 * Stand-in for the ViewAnimator library (com.github.florent37:viewanimator, not served by any
 * registry): callbacks for the start and the end of an animation.
 */
package com.github.florent37.viewanimator;

public class AnimationListener {

    private AnimationListener() {
    }

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
