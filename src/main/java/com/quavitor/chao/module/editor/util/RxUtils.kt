package com.quavitor.chao.module.editor.util

import io.reactivex.disposables.Disposable

object RxUtils {

    /**
     * Disposes the handle unless it is null or already disposed.
     */
    fun disposeSafety(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
