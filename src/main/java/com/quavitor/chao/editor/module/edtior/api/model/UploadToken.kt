/*
 * Holds the getUploadToken reply: a nested Token plus endpoint, bucket and upload path strings
 * read from the named JSON keys.
 */
package com.quavitor.chao.editor.module.edtior.api.model

import com.google.gson.annotations.SerializedName

data class UploadToken(
    @SerializedName("token")
    val token: Token,
    @SerializedName("endpoint")
    val endpoint: String,
    @SerializedName("bucket")
    val bucket: String,
    @SerializedName("upload_path")
    val uploadPath: String
)
