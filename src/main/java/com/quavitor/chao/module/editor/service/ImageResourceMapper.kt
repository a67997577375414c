/*
 * For each image ImageInfo, calls getResourceId(1) and maps the reply through ImageResourceLogger
 * to attach the id.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

class ImageResourceMapper(val createService: CreateService) :
    Function<ImageInfo, Observable<ImageInfo>> {
    override fun apply(info: ImageInfo): Observable<ImageInfo> {
        return createService.service.getResourceId(1).map(ImageResourceLogger(this,info))
    }
}
