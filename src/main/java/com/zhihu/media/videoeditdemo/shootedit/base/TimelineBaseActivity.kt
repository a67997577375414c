/*
 * Base for screens that build and play an edit timeline: subclasses create it in setupTimeline and
 * supply the preview surface, and this class ties the timeline's lifetime to the activity. onStart
 * builds it only when none exists and onStop tears it down through cleanUp, so each return to the
 * foreground rebuilds it. playAfterSetup attaches the surface and starts playback with this
 * activity as listener, which onPause clears. compile hands the timeline to an output dialog and
 * by default finishes the activity once output succeeds.
 */
package com.zhihu.media.videoeditdemo.shootedit.base

import android.support.annotation.CallSuper
import android.util.Log

import com.zhihu.media.videoedit.ZveEditWrapper
import com.zhihu.media.videoedit.ZveFilter
import com.zhihu.media.videoedit.ZveSurfaceView
import com.zhihu.media.videoedit.ZveTimeline
import com.zhihu.media.videoedit.callback.IZvePlaybackListener
import com.zhihu.media.videoeditdemo.shootedit.R
import com.zhihu.media.videoeditdemo.shootedit.dialog.OutputDialog
import com.zhihu.media.videoeditdemo.shootedit.extension.resume
import com.zhihu.media.videoeditdemo.shootedit.extension.getFilterIndexByType
import com.zhihu.media.videoeditdemo.shootedit.misc.Toaster
import com.zhihu.media.videoeditdemo.shootedit.util.FileUtils

abstract class TimelineBaseActivity : BaseActivity(), TimelineContext, IZvePlaybackListener {
    /**
     * Null until a subclass sets it and again after cleanUp; the members here skip their work
     * while it is null.
     */
    var timeline: ZveTimeline? = null

    override fun onStart() {
        super.onStart()

        if (timeline == null) {
            setupTimeline()
        }
    }

    override fun onStop() {
        if (null != timeline) {
            cleanUp()
        }

        super.onStop()
    }

    override fun onPause() {
        if (null != timeline) {
            ZveEditWrapper.getInstance().setPlaybackListener(null)
        }

        super.onPause()
    }

    @CallSuper
    open fun cleanUp() {
        // Destroyed and nulled first so that a later onStart sees null and calls setupTimeline
        // again.
        timeline?.destroy()
        timeline = null

        val wrapper = ZveEditWrapper.getInstance()
        wrapper.stopEngine()
        wrapper.detachVideoDisplayWindow(previewSurfaceView)
    }

    override fun setFilterOnMainTrack(filter: ZveFilter, type: String) {
        timeline?.let {
            val mainTrack = it.mainTrack
            Log.i(TAG, "filter count is ${mainTrack.getFilterCount(true)}")


            // Removing any existing filter of the same type first keeps one filter per type on the
            // main track; a negative index skips the removal.
            val filterIndex = mainTrack.getFilterIndexByType(type)
            if (filterIndex >= 0) {
                Log.i(TAG, "removing filter of index $filterIndex")
                Log.w(TAG, "removed: ${mainTrack.removeFilter(true, filterIndex)}")
            }

            Log.i(TAG, "filter count is ${mainTrack.getFilterCount(true)}")

            Log.i(TAG, "adding filter to main track")
            Log.w(TAG, "added: ${mainTrack.addFilter(filter)}")
            it.resume()
        }
    }

    fun playAfterSetup() {
        val t = timeline ?: return

        val wrapper = ZveEditWrapper.getInstance()
        wrapper.attachVideoDisplayWindow(previewSurfaceView)
        wrapper.setPlaybackListener(this)
        // Plays from time 0 to the timeline's full duration.
        wrapper.playback(t, 0, t.duration, 0)
    }

    fun runIfTimelineCreated(block: (ZveTimeline) -> Unit) {
        val t = timeline ?: return

        block(t)
    }

    /**
     * On success it shows a toast, asks FileUtils to scan the output file, then calls
     * onCompileCompleted; failure only shows a toast.
     */
    fun compile(name: String = "") {

        OutputDialog.startWithName(this, timeline, name, object : OutputDialog.OutputListener {
            override fun onProgressUpdated(progress: Float) {

            }

            override fun onSucceed(outputPath: String) {
                Toaster.showShortToast(this@TimelineBaseActivity, R.string.media_compile_done)
                FileUtils.notifyScanFile(this@TimelineBaseActivity, outputPath)
                onCompileCompleted(outputPath)
            }

            override fun onFailed() {
                Toaster.showShortToast(this@TimelineBaseActivity, R.string.media_compile_failed)
            }
        }).show()
    }

    /**
     * Subclasses override this to keep the screen open or use the output path; the default closes
     * the activity.
     */
    open fun onCompileCompleted(outputPath: String) {
        finish()
    }

    abstract fun setupTimeline()

    abstract var previewSurfaceView: ZveSurfaceView?

    override fun notifyPlaybackEOF() {

    }

    override fun notifyStreamTimeChanged(streamTime: Long, action: Int) {

    }

    override fun notifyPlaybackStopped() {

    }


    companion object {
        private const val TAG = "TimelineBaseActivity"
    }
}
