/*
 * Ignores the response body and returns the PostBean captured at construction, so the post keeps
 * flowing down the chain.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.PostBean

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class PuzzlePostPassThrough(private val post: PostBean) : Function<ResponseBody, PostBean> {
    override fun apply(it: ResponseBody): PostBean {
        return post
    }
}
