/*
 * Emits a single ImageInfo for a media item's own file, holding its path, its tags and its pixel
 * size, and then completes.
 */
package com.quavitor.chao.module.editor.service

import com.blankj.utilcode.util.ImageUtils
import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.Observer

class ImageItemSource(private val item: LocalMediaBean) : ObservableSource<ImageInfo> {
    override fun subscribe(observer: Observer<in ImageInfo>) {
        try {
            val info = ImageInfo()
            info.filePath = item.filePath
            info.tagsList = item.tagsList
            info.width = ImageUtils.getSize(item.filePath)[0]
            // Index 0 of getSize is the width and index 1 is the height; the file is read twice.
            // Any exception goes to onError.
            info.height = ImageUtils.getSize(item.filePath)[1]

            observer.onNext(info)
            observer.onComplete()
        } catch (e: Exception) {
            observer.onError(e)
        }
    }
}
