/*
 * Turns a list of image ImageInfo into an Observable that emits each entry in order; an empty list
 * just completes.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

object ImageListFlattener : Function<List<ImageInfo>, Observable<ImageInfo>> {
    override fun apply(it: List<ImageInfo>): Observable<ImageInfo> {
        return Observable.fromIterable(it)
    }
}
