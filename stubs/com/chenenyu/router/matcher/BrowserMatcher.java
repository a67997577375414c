/** Stand-in for the chenenyu Router library (not served by any registry): http/https link matcher. */
package com.chenenyu.router.matcher;

import android.net.Uri;
import android.os.Bundle;

/**
 * Matches http and https links: a route that is a web link with the same host and path (http and
 * https count as one, the query is not compared) and, failing that, any web link at all, which
 * the Router then opens in the browser (an ACTION_VIEW Intent).
 */
public class BrowserMatcher extends AbsMatcher {

    public BrowserMatcher(int priority) {
        super(priority);
    }

    @Override
    public boolean match(Uri uri, String route, Bundle params) {
        if (route == null || !isWeb(uri)) {
            return false;
        }
        Uri r = Uri.parse(route);
        return isWeb(r) && norm(uri.getHost()).equalsIgnoreCase(norm(r.getHost())) && samePath(uri, r);
    }

    @Override
    public boolean matchImplicit(Uri uri) {
        return isWeb(uri) && !norm(uri.getHost()).isEmpty();
    }

    private static boolean isWeb(Uri uri) {
        String scheme = norm(uri.getScheme());
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
    }
}
