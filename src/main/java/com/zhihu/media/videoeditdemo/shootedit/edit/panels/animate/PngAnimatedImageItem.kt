/*
 * Animated image stored as a folder of numbered PNG frames, with a frame count, a frame rate and
 * an explicit display name.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate

import android.net.Uri

class PngAnimatedImageItem(filePath: String,
                           val frameCount: Int,
                           val frameRate: Int, private val name: String) : AnimatedImageItem(filePath) {

    override val previewFilePath: String
        get() {
            val baseName = Uri.parse(filePath).lastPathSegment
            // For folder /a/b/clip the preview is /a/b/clip/clip_000.png, the first frame.
            return "$filePath/${baseName}_000.png"
        }

    override val displayName: String?
        get() = name

    override fun toString(): String = "PngAnimatedImageItem(frameCount=$frameCount," +
            " frameRate=$frameRate, path=$filePath)"
}
