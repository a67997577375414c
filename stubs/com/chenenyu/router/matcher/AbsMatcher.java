/** Stand-in for the chenenyu Router library (not served by any registry): base of the URI matchers. */
package com.chenenyu.router.matcher;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Decides whether a URI leads to a route of the route tables. The Router asks its matchers in
 * order of priority, highest first; within one matcher, routes in the order they were put.
 */
public abstract class AbsMatcher {
    private final int priority;

    public AbsMatcher(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Whether uri leads to route, a key of the route tables. A matcher may put what it reads from
     * the URI (e.g. path parameters) into params; they reach the target only if it returns true.
     */
    public abstract boolean match(Uri uri, String route, Bundle params);

    /** Whether uri can be opened with no route at all (by an implicit ACTION_VIEW Intent). */
    public boolean matchImplicit(Uri uri) {
        return false;
    }

    /**
     * Matches uri against a route whose path segments may be {name} placeholders: same scheme and
     * host, the same number of path segments, the literal ones equal; each placeholder puts the
     * URI's segment (decoded) under its name into params. The query is not compared.
     */
    protected boolean matchTemplate(Uri uri, String route, Bundle params) {
        if (route == null || !route.contains("{")) {
            return false;
        }
        Uri template = Uri.parse(route);
        if (!sameSchemeAndHost(uri, template)) {
            return false;
        }
        List<String> want = template.getPathSegments();
        List<String> have = uri.getPathSegments();
        if (want.size() != have.size()) {
            return false;
        }
        Bundle found = new Bundle();
        for (int i = 0; i < want.size(); i++) {
            String w = want.get(i);
            String h = have.get(i);
            if (w.length() > 2 && w.startsWith("{") && w.endsWith("}")) {
                if (h.isEmpty()) {
                    return false;
                }
                found.putString(w.substring(1, w.length() - 1), h);
            } else if (!w.equals(h)) {
                return false;
            }
        }
        params.putAll(found);
        return true;
    }

    /** Same scheme and same host, both compared without case; a missing part equals an empty one. */
    protected static boolean sameSchemeAndHost(Uri a, Uri b) {
        return norm(a.getScheme()).equalsIgnoreCase(norm(b.getScheme()))
                && norm(a.getHost()).equalsIgnoreCase(norm(b.getHost()));
    }

    /** Same path segments (so a trailing '/' and empty segments do not count). */
    protected static boolean samePath(Uri a, Uri b) {
        return a.getPathSegments().equals(b.getPathSegments());
    }

    protected static String norm(String s) {
        return s == null ? "" : s;
    }
}
