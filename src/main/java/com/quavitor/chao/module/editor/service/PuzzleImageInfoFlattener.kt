/*
 * Turns a list of image infos into a stream that emits each item in list order; an empty list
 * simply completes.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.Observable
import io.reactivex.functions.Function

object PuzzleImageInfoFlattener : Function<List<ImageInfo>, Observable<ImageInfo>> {
    override fun apply(it: List<ImageInfo>): Observable<ImageInfo> {
        return Observable.fromIterable(it)
    }
}
