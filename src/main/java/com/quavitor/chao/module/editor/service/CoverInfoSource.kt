/*
 * Emits a single ImageInfo for a media item's cover image, holding its path and pixel size, and
 * then completes.
 */
package com.quavitor.chao.module.editor.service

import com.blankj.utilcode.util.ImageUtils
import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.Observer

class CoverInfoSource(private val item: LocalMediaBean) : ObservableSource<ImageInfo> {
    override fun subscribe(observer: Observer<in ImageInfo>) {
        try {
            val info = ImageInfo()
            info.filePath = item.coverPath
            // getSize reads the image once for each field: index 0 is the width and index 1 is the
            // height. Any failure goes to onError instead of being thrown.
            info.width = ImageUtils.getSize(item.coverPath)[0]
            info.height = ImageUtils.getSize(item.coverPath)[1]
            observer.onNext(info)
            observer.onComplete()
        } catch (e: Exception) {
            observer.onError(e)
        }
    }
}
