/*
 * Requests a resource id by calling getResourceId with 1, logs it, and emits a copy of the
 * ImageInfo with that resourceId set.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

class CoverResourceIdMapper(private val createService: CreateService) : Function<ImageInfo, Observable<ImageInfo>> {
    override fun apply(info: ImageInfo): Observable<ImageInfo> {
        return createService.service.getResourceId(1).map {
            createService.log("resourceId: $it")
            info.copy(resourceId = it)
        }
    }

}
