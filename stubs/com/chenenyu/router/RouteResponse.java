/** Stand-in for the chenenyu Router library (not served by any registry): an interceptor's answer. */
package com.chenenyu.router;

public class RouteResponse {
    private final RouteStatus status;
    private final String message;

    RouteResponse(RouteStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public RouteStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
