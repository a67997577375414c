/** Stand-in for the chenenyu Router library (not served by any registry): interceptors per target. */
package com.chenenyu.router.template;

import java.util.Map;

/** Puts, for a route target class, the names of the interceptors that run before it opens. */
public interface TargetInterceptorsTable {
    void handle(Map<Class<?>, String[]> targetInterceptors);
}
