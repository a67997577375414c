/*
 * Maps each post ImageInfo to an ImageUploadSource that uploads it on subscribe, passing itself so
 * the source can use the service as context and logger.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ImageUploadFunction(val service: CreateService) : Function<ImageInfo, ObservableSource<ImageInfo>> {

    override fun apply(info: ImageInfo): ObservableSource<ImageInfo> {
        return ImageUploadSource(
            this,
            info
        )
    }
}
