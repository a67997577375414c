/*
 * Zips video media, cover media and text into a new PostBean tagged with the constructor's topic
 * and location ids.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.MediaBean
import com.quavitor.chao.base.api.model.PostBean

import io.reactivex.functions.Function3

class PostAssembler(private val topicId: String?, private val locationId: String?) :
    Function3<List<MediaBean>, List<MediaBean>, String, PostBean> {

    override fun apply(
        videoList: List<MediaBean>,
        coverList: List<MediaBean>,
        str: String
    ): PostBean {
        // Only index 0 of each list is read, so an empty list throws IndexOutOfBoundsException,
        // and the first video bean is changed in place.
        videoList[0].dynamic_cover_path = coverList[0].input_media_path

        val post = PostBean()
        post.type = 2
        post.medias = videoList
        post.text = str
        post.cover_media = coverList[0]
        post.topic_id = topicId
        post.location_id = locationId
        return post
    }
}
