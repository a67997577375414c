/*
 * Carries the credentials nested in an UploadToken, and expireTime stays a raw string that callers
 * must parse before comparing.
 */
package com.quavitor.chao.editor.module.edtior.api.model

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("access_key_id")
    val accessKeyId: String,
    @SerializedName("access_key_secret")
    val accessKeySecret: String,
    @SerializedName("secret_token")
    val secretToken: String,
    @SerializedName("expire_time")
    val expireTime: String
)
