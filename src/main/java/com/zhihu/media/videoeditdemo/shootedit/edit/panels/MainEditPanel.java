/*
 * The main editing panel inflates a layout with a play/pause button, a play-time label, a
 * container for the shared TimelineView and six section buttons, and reports section clicks to
 * Callback by view id. show() moves the shared timeline view into its container and installs a
 * listener that turns user scrolling into engine seeks. It then plays the whole timeline from 0.
 * close() clears that listener, takes the view back out and seeks to 0. Engine notifications keep
 * the time label, play icon and scroll position in step, and the play button picks playback or
 * seek from the engine's state string.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.DateUiUtils;

@SuppressWarnings("unused")
@SuppressLint("ClickableViewAccessibility")
@NBSInstrumented
public class MainEditPanel extends AbstractEditPanel implements View.OnClickListener {
    private static final String TAG = "MainEditPanel";

    /**
     * Receives the view id of whichever non-play button was clicked; this panel does not open the
     * other panels itself.
     */
    public interface Callback {
        void onPanelSelected(@IdRes int panelId);
    }

    /**
     * May be null, in which case section-button clicks do nothing beyond the instrumentation
     * hooks.
     */
    private Callback mCallback;

    /**
     * Holds the shared TimelineView only between show() and close(), which removes every child.
     */
    private LinearLayout mVwThumbnailListContainer;
    private TextView mTvPlayPosition;
    private ImageView mIvPlayControl;

    public MainEditPanel(EditPanelContext panelContext, Callback cb) {
        // A null listener is passed up; section selection is reported through mCallback instead.
        super(0, panelContext, null);
        mCallback = cb;

        // initialize panel UI
        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext()).inflate(R.layout.edit_panel_main, mPanelContext.getPanelHolderView(), false);
        mVwThumbnailListContainer = mPanelView.findViewById(R.id.vw_thumbnail_list_container);
        mTvPlayPosition = mPanelView.findViewById(R.id.tv_play_time);
        mIvPlayControl = mPanelView.findViewById(R.id.iv_play_control);
        // This panel is the single click listener for the play button and all six section buttons;
        // onClick tells them apart by id.
        mIvPlayControl.setOnClickListener(this);
        mPanelView.findViewById(R.id.vw_clip).setOnClickListener(this);
        mPanelView.findViewById(R.id.vw_effect).setOnClickListener(this);
        mPanelView.findViewById(R.id.vw_text).setOnClickListener(this);
        mPanelView.findViewById(R.id.vw_animated_image).setOnClickListener(this);
        mPanelView.findViewById(R.id.vw_filter).setOnClickListener(this);
        mPanelView.findViewById(R.id.vw_music).setOnClickListener(this);
    }

    @Override
    public void show() {
        // add thumbnail list to panel UI
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        TimelineView timelineView = mPanelContext.getTimelineView();
        // Half a screen of padding at each end lets the first and last thumbnails scroll to the
        // middle of the screen.
        timelineView.setStartPaddingWidth(mPanelContext.getScreenWidth() / 2);
        timelineView.setEndPaddingWidth(mPanelContext.getScreenWidth() / 2);
        timelineView.setGroupPaddingWidth(0);
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the shared view is detached from wherever it was before being added here.
        timelineView.detachFromParent();
        mVwThumbnailListContainer.addView(timelineView, params);
        timelineView.setImageGroupListener(new TimelineView.ImageGroupListener() {
            @Override
            public void onImageGroupStart(int index, boolean isFromUser) {
                super.onImageGroupStart(index, isFromUser);
                Logger.d(TAG, "onImageGroupStart, index: " + index + ", is from user: " + isFromUser);
            }

            @Override
            public void onImageGroupEnd(int index, boolean isFromUser) {
                super.onImageGroupStart(index, isFromUser);
                Logger.d(TAG, "onImageGroupEnd, index: " + index + ", is from user: " + isFromUser);
            }

            @Override
            public void onImageGroupProcess(int index, float positionWithinGroup, boolean isFromUser) {
                super.onImageGroupProcess(index, positionWithinGroup, isFromUser);
                Logger.d(TAG, "onImageGroupProcess index: " + index + ", progress: " + positionWithinGroup + ", is from user: " + isFromUser);
                // Only user scrolls seek, so progress reported for scrolls that are not from the
                // user issues no seek of its own.
                if (isFromUser) {
                    // notify seek
                    int value = (int) (positionWithinGroup * (float) mPanelContext.getTimeline().getDuration());
                    Logger.d(TAG, "Seeking to: " + value);
                    ZveEditWrapper.getInstance().seek(mPanelContext.getTimeline(), value, 0);
                }
            }
        });

        // start play preview from start
        ZveEditWrapper.getInstance().playback(mPanelContext.getTimeline(), 0, mPanelContext.getTimeline().getDuration(), 0);
    }

    @Override
    public void close(boolean cancel) {
        // The listener is cleared before the view is removed so no further scroll events turn into
        // seeks once the panel is closed.
        mPanelContext.getTimelineView().setImageGroupListener(null);
        mVwThumbnailListContainer.removeAllViews();
        ZveEditWrapper.getInstance().seek(mPanelContext.getTimeline(), 0, 0);
        super.close(cancel);
    }

    @Override
    public void notifyStreamTimeChanged(long streamTime, int state) {
        // The time label is updated for every state, but the pause icon and the playback-driven
        // scroll happen only when state is 1.
        super.notifyStreamTimeChanged(streamTime, state);
        Logger.d(TAG, "notifyStreamTimeChanged: " + streamTime + ", action: " + state);
        mTvPlayPosition.setText(DateUiUtils.formatDuration(streamTime));
        if (state == 1) {
            mIvPlayControl.setImageResource(R.drawable.ic_pause_black_24dp);
            mPanelContext.getTimelineView().scrollOnStreamTimeChanged(streamTime, mPanelContext.getTimeline().getDuration());
        }
    }

    @Override
    public void notifyPlaybackStopped() {
        super.notifyPlaybackStopped();
        mIvPlayControl.setImageResource(R.drawable.icon_small_play);
        // TextUtils.equals also copes with a null state; the thumbnails jump to the group end only
        // when the engine reports exactly "STOPPED".
        if (TextUtils.equals(ZveEditWrapper.getInstance().getEngineState(), "STOPPED")) {
            mPanelContext.getTimelineView().scrollToGroupEnd();
        }
    }

    @Override
    public void notifyPlaybackEOF() {
        super.notifyPlaybackEOF();
        // Rewinds the thumbnails horizontally to 0, keeping the vertical scroll, and seeks the
        // engine back to the start.
        mPanelContext.getTimelineView().scrollTo(0, mPanelContext.getTimelineView().getScrollY());
        ZveEditWrapper.getInstance().seek(mPanelContext.getTimeline(), 0, 0);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        final int id = view.getId();
        if (id == R.id.iv_play_control) {
            final String engineState = ZveEditWrapper.getInstance().getEngineState();
            // In "STOPPED" or "SEEKING", play resumes from the current position to the end. In
            // "PLAYBACK", a seek to the current position is issued instead. Any other state string
            // is ignored.
            switch (engineState) {
                case "STOPPED":
                case "SEEKING":
                    ZveEditWrapper.getInstance().playback(mPanelContext.getTimeline(),
                            mPanelContext.getTimeline().getCurrentPosition(),
                            mPanelContext.getTimeline().getDuration(),
                            0);
                    break;

                case "PLAYBACK":
                    ZveEditWrapper.getInstance().seek(mPanelContext.getTimeline(),
                            mPanelContext.getTimeline().getCurrentPosition(), 0);
                    break;

            }
        } else if (mCallback != null) {
            // Every id other than the play button goes to the callback unchanged.
            mCallback.onPanelSelected(id);
        }
        // Must run on every path so it pairs with the enter hook above.
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns the first group whose isHidden() is false, or null when the list is empty or every
     * group is hidden.
     */
    private TimelineView.ImageGroup getFirstVisibleImageGroup() {
        TimelineView.ImageGroup visibleGroup = null;
        for (TimelineView.ImageGroup group :
                mPanelContext.getTimelineView().getImageGroupList()) {
            if (!group.isHidden()) {
                visibleGroup = group;
                break;
            }
        }
        return visibleGroup;
    }

    @Override
    public boolean handleBackPressed() {
        // The back press is not consumed by this panel.
        return false;
    }

    @Nullable
    @Override
    public ZveTimeline getTimeline() {
        // This panel keeps no timeline of its own to hand out.
        return null;
    }
}
