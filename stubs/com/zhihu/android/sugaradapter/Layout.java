/**
 * Stand-in for SugarAdapter (com.zhihu.android.sugaradapter, not served by any registry): the
 * layout a SugarHolder is inflated from. SugarAdapter reads it at run time.
 */
package com.zhihu.android.sugaradapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}
