/*
 * A fragment counts as attached only when it is added and not detached.
 */
package com.quavitor.chao.module.editor.extension

import android.support.v4.app.Fragment

fun Fragment.isAttached() = isAdded && !isDetached

fun Fragment.isNotAttach() = !isAttached()
