/*
 * Identifies filters by comparing filterId with fixed ids, with the literal on the left so a null
 * id gives false. It also gives a pixellate filter a width_of_pixel that rises linearly from 0 to
 * 0.1 at time 1000 and falls back to 0 at 2000.
 */
@file:JvmName("ZveFilterExtension")

package com.zhihu.media.videoeditdemo.shootedit.extension

import com.zhihu.media.videoedit.ZveFilter
import com.zhihu.media.videoedit.define.ZveParamInterp

fun ZveFilter.isCustomFilter(): Boolean {
    return "fx_v_custom" == filterId
}

fun ZveFilter.isLutFilter(): Boolean {
    return "fx_v_lut_2d" == filterId
}

fun ZveFilter.createPeriodForPixellateFilter() {
    setPeriodForKeyframe(0, 2000, 0)
    addKeyFrame("width_of_pixel", 0, 0f, ZveParamInterp.Type.Linear)
    addKeyFrame("width_of_pixel", 1000, 0.1f, ZveParamInterp.Type.Linear)
    addKeyFrame("width_of_pixel", 2000, 0f, ZveParamInterp.Type.Linear)
}
