/*
 * Data holder pairing an optional post with an integer state code drawn from the companion
 * constants.
 */
package com.quavitor.chao.module.editor.event

import com.quavitor.chao.base.api.model.PostBean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * state has no default, so every construction must pass one.
 */
data class PostEvent(val rawPost: PostBean? = null, val state: Int) {
    companion object {
        const val STATE_START_POSTING = 0
        const val STATE_POST_SUCCESSFUL = 1
        const val STATE_POST_FAILED = 2

        /**
         * Marker kept only in source; the compiler does not check that values match the three
         * STATE constants.
         */
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER)
        annotation class PostState
    }
}
