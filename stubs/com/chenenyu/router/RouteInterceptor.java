/** Stand-in for the chenenyu Router library (not served by any registry): runs before a target opens. */
package com.chenenyu.router;

import android.content.Context;

public interface RouteInterceptor {

    /**
     * Returns chain.process() to let the request go on to the next interceptor (and finally the
     * target), or chain.intercept() to stop it.
     */
    RouteResponse intercept(Chain chain);

    interface Chain {
        /** Runs the rest of the chain and returns its answer. */
        RouteResponse process();

        /** Stops the request: the caller gets RouteStatus.INTERCEPTED. */
        RouteResponse intercept();

        /** The Context the route started from (for a Fragment source, its Activity; may be null). */
        Context getContext();

        /** The framework Fragment the route started from, or null. */
        android.app.Fragment getFragment();

        /** The support Fragment the route started from, or null. */
        android.support.v4.app.Fragment getFragmentV4();
    }
}
