/** Stand-in for the chenenyu Router library (not served by any registry): names an interceptor. */
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name a RouteInterceptor is registered under (see InterceptorTable), which route targets use
 * to ask for it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Interceptor {
    String value();
}
