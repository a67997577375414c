/*
 * Base for selectable filters: a subclass gives the name shown to users and builds its ZveFilter.
 * configureUserData tags the filter under USER_DATA_KEY with a value such as TYPE_FILTER or
 * TYPE_EFFECT, so getFilterIndexByType can find it on a track later.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.model

import android.content.Context
import com.zhihu.media.videoedit.ZveFilter

abstract class BaseFilter {
    
    companion object {
        const val USER_DATA_KEY = "user_data"
        const val TYPE_FILTER = "filter_type"
        const val TYPE_EFFECT = "effect_type"
    }

    /**
     * 用于显示给用户的滤镜名称
     *
     * @return 滤镜名称
     */
    abstract val displayName: String

    /**
     * 创建滤镜并设置参数信息
     *
     * @param context 上下文
     *
     * @return ZveFilter 创建的滤镜
     */
    abstract fun createZveFilter(context: Context): ZveFilter?

    fun configureUserData(filter: ZveFilter, value: String) {
        filter.setUserData(USER_DATA_KEY, value)
    }
}
