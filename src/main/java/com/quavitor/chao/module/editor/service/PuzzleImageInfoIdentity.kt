/*
 * Returns the given ImageInfo as the same instance, unchanged.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.functions.Function

object PuzzleImageInfoIdentity : Function<ImageInfo, ImageInfo> {
    override fun apply(info: ImageInfo): ImageInfo {
        return info
    }
}
