/*
 * Same mapping as the other tag topic mappers: the emitted topic bean is passed to copy on the
 * captured TopicInfo.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.EditorTopicBean

import io.reactivex.functions.Function

class TagTopicMapper3(private val info: TopicInfo) :
    Function<EditorTopicBean, TopicInfo> {
    override fun apply(it: EditorTopicBean): TopicInfo {
        return info.copy(it)
    }
}
