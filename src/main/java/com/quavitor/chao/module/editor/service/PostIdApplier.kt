/*
 * Copies the id and checksum from a ResourceId onto the PostBean given at construction and returns
 * that same, now changed, instance.
 */
package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.PostBean
import com.quavitor.chao.editor.module.edtior.api.model.ResourceId

import io.reactivex.functions.Function

class PostIdApplier(private val post: PostBean) : Function<ResourceId, PostBean> {
    override fun apply(it: ResourceId): PostBean {
        post.id = it.id
        post.checksum = it.checksum
        return post
    }

}
