/*
 * Emits one ImageInfo and completes each time it is subscribed, or reports any exception from
 * reading the file through onError; the file is read on whichever thread subscribes.
 */
package com.quavitor.chao.module.editor.service

import com.blankj.utilcode.util.ImageUtils
import com.quavitor.chao.base.api.model.LocalMediaBean

import io.reactivex.ObservableSource
import io.reactivex.Observer

/** Builds an ImageInfo with path, tags and pixel size read from the local image file. */
class ImageInfoSource(private val item: LocalMediaBean) : ObservableSource<ImageInfo> {

    override fun subscribe(observer: Observer<in ImageInfo>) {
        try {
            val info = ImageInfo().apply {
                filePath = item.filePath
                tagsList = item.tagsList
                // getSize gives width at index 0 and height at index 1; it is called once per
                // dimension, so the file is measured twice.
                width = ImageUtils.getSize(item.filePath)[0]
                height = ImageUtils.getSize(item.filePath)[1]
            }
            observer.onNext(info)
            observer.onComplete()
        } catch (e: Exception) {
            observer.onError(e)
        }
    }
}
