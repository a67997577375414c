/*
 * Turns uploaded cover image infos into MediaBean entries of type 0, one per info in input order,
 * with size from the local file and the remote path it was uploaded to.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.MediaBean

import io.reactivex.functions.Function

import java.io.File

object CoverMediaMapper : Function<List<ImageInfo>, List<MediaBean>> {
    override fun apply(list: List<ImageInfo>): List<MediaBean> {
        return list.map { info ->
            val file = File(info.filePath)
            // uploadToken and resourceId must already be set or the !! throws; for example,
            // uploadPath "covers/" and file "a.jpg" give "covers/a.jpg".
            val path = "${info.uploadToken!!.uploadPath}${file.name}"
            MediaBean().apply {
                type = 0
                width = info.width
                height = info.height
                size = file.length()
                media_id = info.resourceId!!.id
                checksum = info.resourceId!!.checksum
                input_media_path = path
            }
        }
    }
}
