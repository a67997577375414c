/*
 * Checks media paths against the editor's maximum edit resolution by comparing each file's longer
 * side with that setting.
 */
@file:JvmName("MediaUtil")

package com.zhihu.media.videoeditdemo.shootedit.util

import android.util.Log
import com.zhihu.media.videoedit.ZveEditSettings
import com.zhihu.media.videoedit.ZveEditWrapper
import kotlin.math.max

//检查媒体最大边长是否超出允许范围
fun checkResolution(mediaList: List<String>): Boolean {
    val maxSize = ZveEditSettings.getCustomSetting(ZveEditSettings.SettingKey.MAX_EDIT_RESOLUTION)
    Log.i("checkResolution", "max size is $maxSize")
    mediaList.forEach {
        // Stops at the first file over the limit, and an empty list passes.
        if (getMediaMaxSize(it) > maxSize) return false
    }
    return true
}

fun getMediaMaxSize(videoPath: String): Int {
    val avInfo = ZveEditWrapper.getAVFileInfoFromFile(videoPath)

    Log.i("checkResolution", "media size is ${avInfo?.width} x ${avInfo?.height}")
    return avInfo?.let {
        max(it.width, it.height)
    } ?: 0
}
