/** Stand-in for the chenenyu Router library (not served by any registry): scheme://host/path matcher. */
package com.chenenyu.router.matcher;

import android.net.Uri;
import android.os.Bundle;

/**
 * Matches a route (without {param} placeholders) that has the URI's scheme, host and path; the
 * URI's query and fragment are not compared, so "chaofakeurl://post?post_id=1" opens the route
 * "chaofakeurl://post" (the Router passes the query on as parameters).
 */
public class SchemeMatcher extends AbsMatcher {

    public SchemeMatcher(int priority) {
        super(priority);
    }

    @Override
    public boolean match(Uri uri, String route, Bundle params) {
        if (route == null || route.contains("{")) {
            return false;
        }
        Uri r = Uri.parse(route);
        return sameSchemeAndHost(uri, r) && samePath(uri, r);
    }
}
