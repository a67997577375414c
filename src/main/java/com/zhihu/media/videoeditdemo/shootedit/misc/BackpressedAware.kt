package com.zhihu.media.videoeditdemo.shootedit.misc

/**
 * Lets a hosted component take the back press before its host does.
 */
interface BackpressedAware {
    /**
     * 处理返回按键事件
     * @return true -- 该事件已在当前类中被消费掉
     *         false -- 该事件尚未被消费，需要继续传递给宿主处理
     */
    fun handleBackPressed(): Boolean
}
