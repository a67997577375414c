/*
 * Logs the fetched ResourceId through the parent's CreateService and returns a copy of the
 * captured ImageInfo that carries that id.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.editor.module.edtior.api.model.ResourceId

import io.reactivex.functions.Function

class CoverResourceLogger(val parent: CoverResourceMapper,val info:ImageInfo) : Function<ResourceId, ImageInfo> {
    override fun apply(it: ResourceId): ImageInfo {
        parent.createService.log("resourceId: $it")
        return info.copy(resourceId = it)
    }
}
