/** Stand-in for the chenenyu Router library (not served by any registry): marks a route target. */
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The URIs that open the annotated Activity or Fragment, and the names of the interceptors that run
 * before it opens. Nothing reads it at run time: the route tables in com.chenenyu.router.apt carry
 * the same facts.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Route {
    String[] value();

    String[] interceptors() default {};
}
