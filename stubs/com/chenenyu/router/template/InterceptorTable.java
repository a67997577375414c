/** Stand-in for the chenenyu Router library (not served by any registry): a table of interceptors. */
package com.chenenyu.router.template;

import com.chenenyu.router.RouteInterceptor;

import java.util.Map;

/** Puts interceptor classes under the names that TargetInterceptorsTable refers to. */
public interface InterceptorTable {
    void handle(Map<String, Class<? extends RouteInterceptor>> interceptors);
}
