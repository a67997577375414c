/*
 * Turns a list of ImageInfo into an observable that emits each element in order and completes at
 * once for an empty list.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

object PuzzleCoverListFlattener: Function<List<ImageInfo>, Observable<ImageInfo>> {
    override fun apply(it: List<ImageInfo>): Observable<ImageInfo> {
        return Observable.fromIterable(it)
    }

}
