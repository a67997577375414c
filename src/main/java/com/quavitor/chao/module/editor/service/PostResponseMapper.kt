/*
 * Discards the ResponseBody's content and emits the constructor's PostBean, so a finished request
 * yields that post.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.PostBean

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class PostResponseMapper(private val post: PostBean) : Function<ResponseBody, PostBean> {
    override fun apply(it: ResponseBody): PostBean {
        return post
    }
}
