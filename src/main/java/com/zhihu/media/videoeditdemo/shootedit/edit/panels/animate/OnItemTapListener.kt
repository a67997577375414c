/*
 * Callback receiving the animated image item whose row was tapped.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate

interface OnItemTapListener {
    fun onTapItem(item: AnimatedImageItem)
}
