/*
 * For each local video, fetches a resource id from the service and turns it into an ImageInfo
 * holding the video and cover paths plus the cover's pixel size. uploadToken stays unset here, so
 * it must be filled in before the uploaders or media mappers run.
 */
package com.quavitor.chao.module.editor.service

import com.blankj.utilcode.util.ImageUtils
import com.quavitor.chao.base.api.model.LocalMediaBean
import com.quavitor.chao.editor.module.edtior.api.model.ResourceId

import io.reactivex.Observable
import io.reactivex.functions.Function

class VideoImageResourceMapper(private val createService: CreateService) :
    Function<LocalMediaBean, Observable<ImageInfo>> {

    override fun apply(item: LocalMediaBean): Observable<ImageInfo> {
        return createService.service
            .getResourceId(1)
            .map(object : Function<ResourceId, ImageInfo> {
                override fun apply(it: ResourceId): ImageInfo {
                    // The ImageInfo is built only after the id arrives, one per emitted
                    // ResourceId.
                    createService.log("resourceId: $it")
                    val info = ImageInfo()
                    info.filePath = item.filePath
                    info.coverPath = item.coverPath
                    info.resourceId = it
                    // getSize decodes the cover twice, once per dimension; index 0 is width and
                    // index 1 is height.
                    info.width = ImageUtils.getSize(item.coverPath)[0]
                    info.height = ImageUtils.getSize(item.coverPath)[1]
                    return info
                }
            })
    }
}
