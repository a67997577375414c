/*
 * Animated image at a file path; previews the file itself and is named by the path's last segment.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate

import android.net.Uri

open class AnimatedImageItem(val filePath: String) {
    open val previewFilePath: String
        get() = filePath

    open val displayName: String?
        get() = Uri.parse(filePath).lastPathSegment

    override fun toString(): String = "AnimatedImageItem(filePath='$filePath')"
}
