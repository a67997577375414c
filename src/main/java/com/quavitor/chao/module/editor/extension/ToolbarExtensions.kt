/*
 * Tints every toolbar icon with one color. The resource variant resolves the color, then the int
 * variant applies an SRC_IN filter.
 */
package com.quavitor.chao.module.editor.extension

import android.graphics.PorterDuff
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v7.widget.Toolbar

fun Toolbar.setIconTintColorRes(@ColorRes colorRes: Int) {
    this.setIconTintColorInt(this.context.getColorCompat(colorRes))
}

fun Toolbar.setIconTintColorInt(@ColorInt colorInt: Int) {
    // mutate() stops the filter from reaching drawables shared with other views; null icons are
    // skipped.
    this.navigationIcon?.mutate()?.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
    this.logo?.mutate()?.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
    this.overflowIcon?.mutate()?.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
    val menu = this.menu
    // Only items present at call time are tinted; icons added later keep their own color.
    menu?.let {
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.icon?.mutate()?.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
        }
    }
}
