/*
 * Playback helpers for a ZveTimeline that go through the shared ZveEditWrapper instance. Pausing
 * seeks to the current position, resuming plays from there to the end, and a loop hands each clip
 * on the main track to a callback in index order.
 */
@file:JvmName("TimelineExtension")

package com.zhihu.media.videoeditdemo.shootedit.extension

import com.zhihu.media.videoedit.ZveClip
import com.zhihu.media.videoedit.ZveEditWrapper
import com.zhihu.media.videoedit.ZveTimeline

fun ZveTimeline.pause() {
    ZveEditWrapper.getInstance().seek(this, currentPosition, 0)
}

fun ZveTimeline.resume() {
    ZveEditWrapper.getInstance().playback(this, currentPosition, duration, 0)
}

fun ZveTimeline.playFromStart() {
    ZveEditWrapper.getInstance().playback(this, 0, duration, 0)
}

fun ZveTimeline.doOnEachClipOnMainTrack(block: (clip: ZveClip) -> Unit) {
    val track = mainTrack
    for (index in 0 until track.clipCount) {
        val clip = track.getClipByIndex(index)
        block(clip)
    }
}
