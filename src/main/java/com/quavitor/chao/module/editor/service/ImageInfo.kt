package com.quavitor.chao.module.editor.service

import com.quavitor.chao.base.api.model.TagsBean
import com.quavitor.chao.editor.module.edtior.api.model.ResourceId
import com.quavitor.chao.editor.module.edtior.api.model.UploadToken

/**
 * One file on its way through an upload flow. The first step fills the paths, size and tags; later
 * steps add the resource id and the upload token, usually through copy, and the last step turns
 * it into a MediaBean.
 */
data class ImageInfo(
    var filePath: String? = null,
    var coverPath: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var tagsList: List<TagsBean>? = null,
    var resourceId: ResourceId? = null,
    var uploadToken: UploadToken? = null
)
