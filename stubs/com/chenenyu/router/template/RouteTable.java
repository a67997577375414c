/** Stand-in for the chenenyu Router library (not served by any registry): a table of routes. */
package com.chenenyu.router.template;

import java.util.Map;

/** Puts route URIs (keys, possibly with {param} path placeholders) and their target classes. */
public interface RouteTable {
    void handle(Map<String, Class<?>> routes);
}
