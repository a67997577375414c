package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.EditorTopicBean

import io.reactivex.functions.Function

/**
 * Turns each EditorTopicBean into a TopicInfo by calling copy with it on the constructor's
 * TopicInfo.
 */
class PuzzleTagTopicMapper3(private val info: TopicInfo) :
    Function<EditorTopicBean, TopicInfo> {

    override fun apply(it: EditorTopicBean): TopicInfo = info.copy(it)
}
