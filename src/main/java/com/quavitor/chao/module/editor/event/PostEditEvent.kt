/*
 * Data holder wrapping an optional post, with rawPost defaulting to null.
 */
package com.quavitor.chao.module.editor.event

import com.quavitor.chao.base.api.model.PostBean

data class PostEditEvent(val rawPost: PostBean? = null)
