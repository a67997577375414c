package com.quavitor.chao.module.editor.service

import com.blankj.utilcode.util.FileUtils
import com.quavitor.chao.base.api.model.MediaBean

import io.reactivex.functions.Function

object UploadMediaBeanMapper : Function<List<ImageInfo>, List<MediaBean>> {
    override fun apply(list: List<ImageInfo>): List<MediaBean> {
        return list.map {
            val videoPath = it.filePath
            // Both resourceId and uploadToken must already be set, or a NullPointerException is
            // thrown. For example, id abc and file clip.mp4 give the key abc.mp4.
            val objectKey = "${it.resourceId!!.id}.${FileUtils.getFileExtension(videoPath)}"

            // This is built the same way as the object name in UploadVideoSourceMapper, so it
            // names the uploaded object.
            val objectName = it.uploadToken!!.uploadPath + objectKey
            MediaBean().apply {
                type = 1
                tags = it.tagsList
                media_id = it.resourceId!!.id
                checksum = it.resourceId!!.checksum
                input_media_path = objectName
                has_soundtrack = true
                dynamic_cover_url = ""
            }
        }
    }

}
