/*
 * Splits one emitted ImageInfo list into an Observable that emits each element in list order.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

object ImageInfoFlattener : Function<List<ImageInfo>, Observable<ImageInfo>> {

    override fun apply(it: List<ImageInfo>): Observable<ImageInfo> {
        return Observable.fromIterable(it)
    }
}
