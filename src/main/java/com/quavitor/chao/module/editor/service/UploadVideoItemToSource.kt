/*
 * Wraps one media item in an observable that emits a single ImageInfo with the item's file and
 * cover paths and then completes. Any exception goes to onError, and no image size is read.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object UploadVideoItemToSource : Function<LocalMediaBean, ObservableSource<ImageInfo>> {
    override fun apply(item: LocalMediaBean): ObservableSource<ImageInfo> {
        return ObservableSource {
            try {
                val result = ImageInfo()
                result.filePath = item.filePath
                result.coverPath = item.coverPath
                it.onNext(result)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }
}
