/*
 * Maps each cover ImageInfo to a PuzzleCoverUploadSource that uploads it when subscribed, passing
 * itself so the source can reach the service.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class CoverUploadFunction(val service: CreateService) : Function<ImageInfo, ObservableSource<ImageInfo>> {

    override fun apply(info: ImageInfo): ObservableSource<ImageInfo> {
        return PuzzleCoverUploadSource(
            this,
            info
        )
    }
}
