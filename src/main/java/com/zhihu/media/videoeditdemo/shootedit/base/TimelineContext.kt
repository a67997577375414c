/*
 * Lets code apply a typed filter to a timeline's main track.
 */
package com.zhihu.media.videoeditdemo.shootedit.base

import com.zhihu.media.videoedit.ZveFilter

interface TimelineContext {
    fun setFilterOnMainTrack(filter: ZveFilter, type: String)
}
