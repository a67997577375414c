/*
 * Finds a track filter by the tag that BaseFilter.configureUserData stores under USER_DATA_KEY. It
 * returns the first matching index among the filters picked by the true flag, or -1 when none
 * match.
 */
package com.zhihu.media.videoeditdemo.shootedit.extension

import com.zhihu.media.videoedit.ZveTrack
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.BaseFilter.Companion.USER_DATA_KEY

fun ZveTrack.getFilterIndexByType(type: String): Int {
    for (index in 0 until getFilterCount(true)) {
        val filter = getFilterByIndex(true, index)
        val userData = filter.getUserData(USER_DATA_KEY)
        if (userData == type) {
            return index
        }
    }
    return -1
}
