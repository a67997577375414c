/*
 * Logs each received ResourceId and returns a copy of the captured info with resourceId replaced
 * and every other field kept.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.editor.module.edtior.api.model.ResourceId

import io.reactivex.functions.Function

class ResourceIdMapper(
    private val createService: CreateService,
    private val info: ImageInfo
) :
    Function<ResourceId, ImageInfo> {
    override fun apply(it: ResourceId): ImageInfo {
        createService.log("resourceId: $it")
        return info.copy(resourceId = it)
    }
}
