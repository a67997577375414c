/**
 * Stand-in for the chenenyu Router library (not served by any registry): opens Activities and
 * makes Fragments from URIs, through the route tables, matchers and interceptors.
 */
package com.chenenyu.router;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.chenenyu.router.matcher.AbsMatcher;
import com.chenenyu.router.matcher.BrowserMatcher;
import com.chenenyu.router.matcher.DirectMatcher;
import com.chenenyu.router.matcher.SchemeMatcher;
import com.chenenyu.router.template.InterceptorTable;
import com.chenenyu.router.template.RouteTable;
import com.chenenyu.router.template.TargetInterceptorsTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes come from the generated tables com.chenenyu.router.apt.AppRouteTable,
 * AppInterceptorTable and AppTargetInterceptorsTable (loaded on first use, if present) and from
 * handleRouteTable(). A URI is tried against the matchers, highest priority first; the first route
 * a matcher accepts is the target.
 */
public final class Router {
    static final String TAG = "Router";

    /** The modules whose generated tables are loaded: com.chenenyu.router.apt.<Module>RouteTable etc. */
    private static final String[] MODULES = {"App"};

    private static final List<AbsMatcher> matchers = new ArrayList<>();
    private static final Map<String, Class<?>> routes = new LinkedHashMap<>();
    private static final Map<String, Class<? extends RouteInterceptor>> interceptorClasses = new HashMap<>();
    private static final Map<Class<?>, String[]> targetInterceptors = new HashMap<>();
    private static final Map<Class<?>, RouteInterceptor> interceptorInstances = new HashMap<>();
    private static boolean tablesLoaded;

    static {
        registerMatcher(new DirectMatcher(0x1000));
        registerMatcher(new SchemeMatcher(0x100));
        registerMatcher(new BrowserMatcher(0));
    }

    private Router() {
    }

    public static RouteRequest build(String uri) {
        return build(uri == null ? null : Uri.parse(uri));
    }

    public static RouteRequest build(Uri uri) {
        return new RouteRequest(uri == null ? Uri.EMPTY : uri);
    }

    /** Adds a matcher; matchers of equal priority keep the order they were added in. */
    public static synchronized void registerMatcher(AbsMatcher matcher) {
        int i = 0;
        while (i < matchers.size() && matchers.get(i).getPriority() >= matcher.getPriority()) {
            i++;
        }
        matchers.add(i, matcher);
    }

    /** Removes every matcher, the default ones (direct, scheme, browser) included. */
    public static synchronized void clearMatcher() {
        matchers.clear();
    }

    /** Adds the table's routes; a URI already present gets the new target. */
    public static synchronized void handleRouteTable(RouteTable table) {
        loadTables();
        table.handle(routes);
    }

    /** The first route that a matcher accepts for uri, or null. */
    static synchronized Match match(Uri uri) {
        loadTables();
        for (AbsMatcher matcher : matchers) {
            for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
                Bundle params = new Bundle();
                if (matcher.match(uri, route.getKey(), params)) {
                    return new Match(route.getValue(), params);
                }
            }
            if (matcher.matchImplicit(uri)) {
                return new Match(null, new Bundle());
            }
        }
        return null;
    }

    /** The target's own interceptors (by name); throws if one can't be made. */
    static synchronized List<RouteInterceptor> interceptorsFor(Class<?> target) {
        List<RouteInterceptor> list = new ArrayList<>();
        String[] names = target == null ? null : targetInterceptors.get(target);
        if (names == null) {
            return list;
        }
        for (String name : names) {
            Class<? extends RouteInterceptor> cls = interceptorClasses.get(name);
            if (cls == null) {
                throw new IllegalStateException("interceptor \"" + name + "\" of " + target.getName()
                        + " is not in any InterceptorTable");
            }
            RouteInterceptor interceptor = interceptorInstances.get(cls);
            if (interceptor == null) {
                try {
                    interceptor = cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make interceptor " + cls.getName(), e);
                }
                interceptorInstances.put(cls, interceptor);
            }
            list.add(interceptor);
        }
        return list;
    }

    private static void loadTables() {
        if (tablesLoaded) {
            return;
        }
        tablesLoaded = true;
        for (String module : MODULES) {
            Object table = newTable(module + "RouteTable");
            if (table instanceof RouteTable) {
                ((RouteTable) table).handle(routes);
            }
            table = newTable(module + "InterceptorTable");
            if (table instanceof InterceptorTable) {
                ((InterceptorTable) table).handle(interceptorClasses);
            }
            table = newTable(module + "TargetInterceptorsTable");
            if (table instanceof TargetInterceptorsTable) {
                ((TargetInterceptorsTable) table).handle(targetInterceptors);
            }
        }
    }

    private static Object newTable(String simpleName) {
        String name = "com.chenenyu.router.apt." + simpleName;
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no generated table " + name);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot load " + name, e);
        }
        return null;
    }

    /** A matched route: its target class (null: open the URI itself by ACTION_VIEW) and path params. */
    static final class Match {
        final Class<?> target;
        final Bundle params;

        Match(Class<?> target, Bundle params) {
            this.target = target;
            this.params = params;
        }
    }
}
