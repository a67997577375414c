/*
 * Ignores the response body and returns the PostBean given at construction, so a finished request
 * maps back to that post.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.PostBean

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class VideoPostResponseMapper(private val post: PostBean): Function<ResponseBody, PostBean> {
    override fun apply(it: ResponseBody): PostBean {
        return post
    }

}
