/** Stand-in for the chenenyu Router library (not served by any registry): told how a route ended. */
package com.chenenyu.router;

import android.net.Uri;

public interface RouteCallback {
    void callback(RouteStatus status, Uri uri, String message);
}
