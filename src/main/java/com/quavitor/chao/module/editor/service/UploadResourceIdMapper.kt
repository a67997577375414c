/*
 * Works like CoverResourceIdMapper but calls getResourceId with 2, then emits a copy of the
 * ImageInfo carrying the returned resourceId after logging it.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

class UploadResourceIdMapper(private val createService: CreateService): Function<ImageInfo, Observable<ImageInfo>> {
    override fun apply(info: ImageInfo): Observable<ImageInfo> {
        return createService.service.getResourceId(2).map {
            createService.log("resourceId: $it")
            info.copy(resourceId = it)
        }
    }

}
