/*
 * Static toast helpers in short and long durations, each taking either literal text or a string
 * resource id. @JvmStatic lets Java callers write Toaster.showShortToast without INSTANCE. Each
 * call creates and shows a new Toast at once, so it must run on a thread with a Looper.
 */
package com.zhihu.media.videoeditdemo.shootedit.misc

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import kotlin.jvm.JvmStatic

object Toaster {
    
    @JvmStatic
    fun showShortToast(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
    
    @JvmStatic
    fun showLongToast(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showShortToast(context: Context, @StringRes textResId: Int) {
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(context: Context, @StringRes textResId: Int) {
        Toast.makeText(context, textResId, Toast.LENGTH_LONG).show()
    }
}
