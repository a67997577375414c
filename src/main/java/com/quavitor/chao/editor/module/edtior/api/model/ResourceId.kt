/*
 * Holds the getResourceId reply, mapping snake_case JSON keys such as member_id onto Kotlin
 * properties.
 */
package com.quavitor.chao.editor.module.edtior.api.model

import com.google.gson.annotations.SerializedName

data class ResourceId(
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("member_id")
    val memberId: String,
    @SerializedName("checksum")
    val checksum: String
)
