/** Stand-in for the chenenyu Router library (not served by any registry): the outcome of a route. */
package com.chenenyu.router;

public enum RouteStatus {
    /** The target was opened (or the interceptor chain let the request through). */
    SUCCEED,
    /** An interceptor stopped the request. */
    INTERCEPTED,
    /** No registered matcher matched the URI. */
    NOT_FOUND,
    /** A target was found but could not be opened (e.g. a Fragment passed to go(), or a start failure). */
    FAILED
}
