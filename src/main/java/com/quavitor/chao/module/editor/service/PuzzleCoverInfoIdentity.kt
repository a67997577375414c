/*
 * Returns the given ImageInfo unchanged, for chain steps that need a function but no conversion.
 */
package com.quavitor.chao.module.editor.service

import io.reactivex.functions.Function

object PuzzleCoverInfoIdentity : Function<ImageInfo, ImageInfo> {
    override fun apply(info: ImageInfo): ImageInfo {
        return info
    }

}
