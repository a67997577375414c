/*
 * Combines three results into one PostBean: the body media list, the cover media list and the post
 * text. The post also carries the topic id, location id and cover layout id supplied at
 * construction. A null topicId or locationId is copied onto the post as it is.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.EditorMediaBean
import com.quavitor.chao.base.api.model.MediaBean
import com.quavitor.chao.base.api.model.PostBean

import io.reactivex.functions.Function3

class PuzzlePostFactory(
    private val topicId: String?,
    private val locationId: String?,
    private val editorBean: EditorMediaBean
) :
    Function3<List<MediaBean>, List<MediaBean>, String, PostBean> {
    override fun apply(
        medias: List<MediaBean>,
        cover: List<MediaBean>,
        text: String
    ): PostBean {
        return PostBean().let {
            it.type = 1
            it.medias = medias
            it.text = text
            it.topic_id = topicId
            it.location_id = locationId
            it.cover_layout_id = editorBean.cover_layout_id
            // Only the first cover entry is used. An empty cover list throws
            // IndexOutOfBoundsException, and a list with three covers keeps cover[0] and drops the
            // other two.
            it.cover_media = cover[0]
            it
        }
    }
}
