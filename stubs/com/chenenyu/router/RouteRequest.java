/** Stand-in for the chenenyu Router library (not served by any registry): one route being built and sent. */
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Made by Router.build(uri). go() opens an Activity target; getFragment() makes a Fragment
 * target. Either way the target gets the extras given to with(), then the URI's query parameters,
 * then the path parameters a matcher read (later ones win on equal keys), after the interceptors
 * have let the request through.
 */
public class RouteRequest {
    private final Uri uri;
    private final Bundle extras = new Bundle();
    private Uri data;

    RouteRequest(Uri uri) {
        this.uri = uri;
    }

    /** Adds the bundle's entries (a null bundle adds nothing). */
    public RouteRequest with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** The data URI of the Intent that starts an Activity target. */
    public RouteRequest setData(Uri data) {
        this.data = data;
        return this;
    }

    public void go(Context context) {
        go(context, null);
    }

    /**
     * Starts the target Activity (or, for a web link with no route, the browser) from context and
     * tells callback SUCCEED; NOT_FOUND if nothing matches, INTERCEPTED if an interceptor stopped
     * it, FAILED if the target is no Activity (e.g. a Fragment) or could not be started.
     */
    public void go(Context context, RouteCallback callback) {
        Router.Match match = Router.match(uri);
        if (match == null) {
            report(callback, RouteStatus.NOT_FOUND, "no route matches " + uri);
            return;
        }
        RouteResponse response = runInterceptors(match.target, context, null, null);
        if (response.getStatus() != RouteStatus.SUCCEED) {
            report(callback, response.getStatus(), response.getMessage());
            return;
        }
        Intent intent;
        if (match.target == null) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else if (Activity.class.isAssignableFrom(match.target)) {
            intent = new Intent(context, match.target);
            if (data != null) {
                intent.setData(data);
            }
        } else {
            report(callback, RouteStatus.FAILED, match.target.getName() + " is not an Activity");
            return;
        }
        intent.putExtras(arguments(match));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            report(callback, RouteStatus.FAILED, "cannot start " + intent + ": " + e);
            return;
        }
        report(callback, RouteStatus.SUCCEED, null);
    }

    /**
     * A new instance of the target Fragment (framework or support) with the arguments set, or null
     * if nothing matches, the target is no Fragment, an interceptor stopped it or it can't be made.
     * source is the Context, Fragment or support Fragment the route starts from.
     */
    public Object getFragment(Object source) {
        Context context = null;
        android.app.Fragment fragment = null;
        android.support.v4.app.Fragment fragmentV4 = null;
        if (source instanceof Context) {
            context = (Context) source;
        } else if (source instanceof android.support.v4.app.Fragment) {
            fragmentV4 = (android.support.v4.app.Fragment) source;
            context = fragmentV4.getActivity();
        } else if (source instanceof android.app.Fragment) {
            fragment = (android.app.Fragment) source;
            context = fragment.getActivity();
        }
        Router.Match match = Router.match(uri);
        if (match == null) {
            Log.w(Router.TAG, "no route matches " + uri);
            return null;
        }
        Class<?> target = match.target;
        boolean isV4 = target != null && android.support.v4.app.Fragment.class.isAssignableFrom(target);
        if (!isV4 && (target == null || !android.app.Fragment.class.isAssignableFrom(target))) {
            Log.w(Router.TAG, uri + " leads to " + target + ", which is not a Fragment");
            return null;
        }
        RouteResponse response = runInterceptors(target, context, fragment, fragmentV4);
        if (response.getStatus() != RouteStatus.SUCCEED) {
            Log.w(Router.TAG, uri + ": " + response.getStatus() + " " + response.getMessage());
            return null;
        }
        try {
            Object result = target.getDeclaredConstructor().newInstance();
            if (isV4) {
                ((android.support.v4.app.Fragment) result).setArguments(arguments(match));
            } else {
                ((android.app.Fragment) result).setArguments(arguments(match));
            }
            return result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(Router.TAG, "cannot make " + target.getName(), e);
            return null;
        }
    }

    private RouteResponse runInterceptors(Class<?> target, Context context,
                                          android.app.Fragment fragment,
                                          android.support.v4.app.Fragment fragmentV4) {
        List<RouteInterceptor> interceptors;
        try {
            interceptors = Router.interceptorsFor(target);
        } catch (IllegalStateException e) {
            return new RouteResponse(RouteStatus.FAILED, e.getMessage());
        }
        return new RealChain(interceptors, 0, context, fragment, fragmentV4).process();
    }

    private Bundle arguments(Router.Match match) {
        Bundle args = new Bundle(extras);
        if (uri.isHierarchical() && uri.getQuery() != null) {
            for (String name : uri.getQueryParameterNames()) {
                List<String> values = uri.getQueryParameters(name);
                if (values.size() > 1) {
                    args.putStringArray(name, values.toArray(new String[0]));
                } else if (values.size() == 1) {
                    args.putString(name, values.get(0));
                }
            }
        }
        args.putAll(match.params);
        return args;
    }

    private void report(RouteCallback callback, RouteStatus status, String message) {
        if (status != RouteStatus.SUCCEED) {
            Log.w(Router.TAG, uri + ": " + status + " " + message);
        }
        if (callback != null) {
            callback.callback(status, uri, message);
        }
    }

    /** Runs interceptor index, which goes on to index + 1 by process(); past the last one: SUCCEED. */
    private static final class RealChain implements RouteInterceptor.Chain {
        private final List<RouteInterceptor> interceptors;
        private final int index;
        private final Context context;
        private final android.app.Fragment fragment;
        private final android.support.v4.app.Fragment fragmentV4;

        RealChain(List<RouteInterceptor> interceptors, int index, Context context,
                  android.app.Fragment fragment, android.support.v4.app.Fragment fragmentV4) {
            this.interceptors = interceptors;
            this.index = index;
            this.context = context;
            this.fragment = fragment;
            this.fragmentV4 = fragmentV4;
        }

        @Override
        public RouteResponse process() {
            if (index >= interceptors.size()) {
                return new RouteResponse(RouteStatus.SUCCEED, null);
            }
            RouteInterceptor interceptor = interceptors.get(index);
            RouteResponse response = interceptor.intercept(
                    new RealChain(interceptors, index + 1, context, fragment, fragmentV4));
            if (response == null) {
                return new RouteResponse(RouteStatus.FAILED,
                        interceptor.getClass().getName() + " returned no response");
            }
            return response;
        }

        @Override
        public RouteResponse intercept() {
            String by = index > 0 ? " by " + interceptors.get(index - 1).getClass().getName() : "";
            return new RouteResponse(RouteStatus.INTERCEPTED, "intercepted" + by);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public android.app.Fragment getFragment() {
            return fragment;
        }

        @Override
        public android.support.v4.app.Fragment getFragmentV4() {
            return fragmentV4;
        }
    }
}
