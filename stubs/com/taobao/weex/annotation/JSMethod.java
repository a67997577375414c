/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): marks a module method callable from the page's script. */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    /** Whether the method runs on the UI thread. */
    boolean uiThread() default true;
}
