/** Stand-in for the chenenyu Router library (not served by any registry): exact URI matcher. */
package com.chenenyu.router.matcher;

import android.net.Uri;
import android.os.Bundle;

/** Matches a route only when the whole URI, query included, is exactly the route's text. */
public class DirectMatcher extends AbsMatcher {

    public DirectMatcher(int priority) {
        super(priority);
    }

    @Override
    public boolean match(Uri uri, String route, Bundle params) {
        return route != null && route.equals(uri.toString());
    }
}
