/*
 * Wraps one media item in a single-value observable that emits an ImageInfo for its cover image
 * and then completes, or reports any exception through onError.
 */
package com.quavitor.chao.module.editor.service

import com.blankj.utilcode.util.ImageUtils
import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object CoverItemToSource : Function<LocalMediaBean, ObservableSource<ImageInfo>> {
    override fun apply(item: LocalMediaBean): ObservableSource<ImageInfo> {
        return ObservableSource {
            try {
                val result = ImageInfo()
                result.filePath = item.coverPath
                // ImageUtils.getSize returns the width at index 0 and the height at index 1, and
                // it is called once for each dimension.
                result.width = ImageUtils.getSize(item.coverPath)[0]
                result.height = ImageUtils.getSize(item.coverPath)[1]
                it.onNext(result)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }
}
