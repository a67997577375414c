/*
 * Context helpers that resolve color and drawable resources through ContextCompat, so callers need
 * no API-level checks.
 */
package com.quavitor.chao.module.editor.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat

/**
 * Returns a packed ARGB color value, not a resource id.
 */
@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

/**
 * The result is nullable because ContextCompat.getDrawable can return null.
 */
fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableRes)
}
