/*
 * Wraps each LocalMediaBean in an ImageItemSource, so the file is only measured when the returned
 * source is subscribed.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ImageItemToSource : Function<LocalMediaBean, ObservableSource<ImageInfo>> {
    override fun apply(item: LocalMediaBean): ObservableSource<ImageInfo> {
        return ImageItemSource(item)
    }
}
