/*
 * An identity mapping that returns the given ImageInfo instance as it is.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.functions.Function

object ImageInfoIdentity : Function<ImageInfo, ImageInfo> {
    override fun apply(info: ImageInfo): ImageInfo {
        return info
    }
}
