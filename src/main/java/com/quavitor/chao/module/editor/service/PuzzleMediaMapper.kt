/*
 * Builds one MediaBean per ImageInfo, in list order, describing each uploaded image by size,
 * dimensions, tags, resource id and storage key.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.MediaBean

import io.reactivex.functions.Function

import java.io.File

object PuzzleMediaMapper : Function<List<ImageInfo>, List<MediaBean>> {

    override fun apply(list: List<ImageInfo>): List<MediaBean> {
        val mediaList = ArrayList<MediaBean>(list.size)
        for (info in list) {
            val file = File(info.filePath)
            // Same key the uploader writes to, so input_media_path names the stored object.
            val objKey = info.uploadToken!!.uploadPath + file.name
            val mediaBean = MediaBean()
            mediaBean.type = 0
            mediaBean.width = info.width
            mediaBean.height = info.height
            // File.length() returns 0 for a missing file.
            mediaBean.size = file.length()
            mediaBean.tags = info.tagsList
            // Both resourceId and uploadToken must be set here, or the !! throws
            // NullPointerException.
            mediaBean.media_id = info.resourceId!!.id
            mediaBean.checksum = info.resourceId!!.checksum
            mediaBean.input_media_path = objKey
            mediaList.add(mediaBean)
        }
        return mediaList
    }
}
