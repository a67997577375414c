package com.quavitor.chao.module.editor.widget

import android.text.style.ForegroundColorSpan

import com.quavitor.chao.base.api.model.EditorTopicBean

/**
 * Colours an inserted "#topic" or "@member" and carries its bean, so the text can be turned back
 * into the "#\u200b|id|type|name\u200b" form when the post is sent.
 */
class TopicBlockSpan(val editorTopic: EditorTopicBean, color: Int) : ForegroundColorSpan(color)
