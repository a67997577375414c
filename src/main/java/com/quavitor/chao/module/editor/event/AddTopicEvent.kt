/*
 * Data holder pairing an optional editor topic with the create and needDel flags.
 */
package com.quavitor.chao.module.editor.event

import com.quavitor.chao.base.api.model.EditorTopicBean

data class AddTopicEvent(val editorTopic: EditorTopicBean? = null, val create: Boolean, val needDel: Boolean = false)
