/*
 * Writes the fetched ResourceId's id and checksum into the captured PostBean and returns that same
 * instance. The post is changed in place, not copied.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.PostBean
import com.quavitor.chao.editor.module.edtior.api.model.ResourceId

import io.reactivex.functions.Function

class PuzzlePostIdFiller(private val post: PostBean) :
    Function<ResourceId, PostBean> {
    override fun apply(it: ResourceId): PostBean {
        // 填充接口返回的 id 字段
        post.id = it.id
        post.checksum = it.checksum
        return post
    }
}
