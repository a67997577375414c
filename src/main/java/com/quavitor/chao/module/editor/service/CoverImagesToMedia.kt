/*
 * Builds one MediaBean per uploaded cover, in list order. Each record takes its size from the file
 * on disk and gets the remote path the same way CoverUploadSource builds it.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.MediaBean

import io.reactivex.functions.Function

import java.io.File

object CoverImagesToMedia : Function<List<ImageInfo>, List<MediaBean>> {
    override fun apply(list: List<ImageInfo>): List<MediaBean> {
        return list.map {
            val imageFile = File(it.filePath)
            // A null uploadToken or resourceId on any entry throws here and fails the whole list;
            // a missing file gives size 0.
            val imagePath = it.uploadToken!!.uploadPath + imageFile.name
            MediaBean().let { media ->
                media.type=0
                media.width=it.width
                media.height=it.height
                media.size=imageFile.length()
                media.media_id=it.resourceId!!.id
                media.checksum=it.resourceId!!.checksum
                media.input_media_path=imagePath
                media
            }
        }
    }
}
