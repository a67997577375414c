/*
 * Turns each local media item into an ImageInfoSource, so the file is only read when that source
 * is subscribed.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ImagesItemMapper : Function<LocalMediaBean, ObservableSource<ImageInfo>> {
    override fun apply(item: LocalMediaBean): ObservableSource<ImageInfo> {
        return ImageInfoSource(item)
    }
}
