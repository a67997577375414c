/*
 * Builds a type 1 PostBean from the uploaded media, their covers and the text, adding the topic
 * and location ids given at construction.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.MediaBean
import com.quavitor.chao.base.api.model.PostBean

import io.reactivex.functions.Function3

class ImagePostAssembler(private val topicId: String?, private val locationId: String?):
    Function3<List<MediaBean>, List<MediaBean>, String, PostBean> {


    override fun apply(list: List<MediaBean>, coverList: List<MediaBean>, str: String): PostBean {
        // Covers are matched to media by index, so coverList needs at least as many entries as
        // list, or this throws IndexOutOfBoundsException.
        list.forEachIndexed{
            i, imageInfo->
            imageInfo.custom_cover_path = coverList[i].input_media_path
        }
        return PostBean().apply {
            type = 1
            medias = list
            text = str
            topic_id = topicId
            location_id = locationId
        }
    }

}
