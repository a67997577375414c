/**
 * Stand-in for SugarAdapter (com.zhihu.android.sugaradapter, not served by any registry): marks a
 * SugarHolder field to be set to the view with this id from the holder's layout.
 */
package com.zhihu.android.sugaradapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    int value();
}
