/*
 * Wraps each ImageInfo in a CoverUploadSource. The source uses this uploader's CreateService both
 * as the client context and for logging.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class CoverUploader(val createService: CreateService) :
    Function<ImageInfo, ObservableSource<ImageInfo>> {
    override fun apply(info: ImageInfo): ObservableSource<ImageInfo> {
        return CoverUploadSource(this,info)
    }
}
