/*
 * Keyboard helpers that queue focus and input-method work on the view's message queue, then run an
 * optional callback.
 */
package com.quavitor.chao.module.editor.extension

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Waits 50 ms before it requests focus and shows the soft input. The callback runs once the show
 * request is sent, not when the keyboard appears.
 */
@JvmOverloads
fun EditText.showKeyboard(callback: () -> Unit = {}) {
    postDelayed({
        requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
        callback.invoke()
    }, 50)
}

@JvmOverloads
fun EditText.hideKeyboard(callback: () -> Unit = {}) {
    // Posted rather than run at once; the callback follows the hide request.
    post {
        clearFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        callback.invoke()
    }
}
