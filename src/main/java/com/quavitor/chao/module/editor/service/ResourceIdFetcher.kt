/*
 * For each image info, requests a resource id from the service's API and emits a copy of the info
 * carrying it, built by ResourceIdMapper.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

class ResourceIdFetcher(private val createService: CreateService) :
    Function<ImageInfo, Observable<ImageInfo>> {

    override fun apply(info: ImageInfo): Observable<ImageInfo> {
        return createService.service.getResourceId(1)
            .map(ResourceIdMapper(createService, info))
    }
}
