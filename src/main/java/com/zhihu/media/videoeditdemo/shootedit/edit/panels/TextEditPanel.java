/*
 * Runs the text overlay step of the video editor. On show it clones the panel context's timeline
 * and edits only that copy. It places the shared TimelineView in its thumbnail strip and lays one
 * AdjustableText strip per overlay over it, where a strip's left edge and width map to a clip's
 * start and length through mTimeDensity. Clicks add texts through a dialog, drive playback and
 * apply or cancel; strip callbacks move, resize, select and delete texts and keep overlapping
 * neighbours on one track apart; touches drag and pinch the selected text in the preview. Apply
 * hands the copy to the context, while cancel rolls back this session's view changes and destroys
 * the copy; show must run before the handlers, which read mCopiedTimeline and mTimeDensity.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.AdjustableText;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.CustomFrameLayout;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.ModifyTextDialog;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.BitmapUtils;
import com.zhihu.media.videoeditdemo.shootedit.util.DateUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that receives click, touch and pinch input for the text step; the three AdjustableText
 * lists below are what close() uses to undo or commit a session.
 */
@NBSInstrumented
public class TextEditPanel extends AbstractEditPanel implements View.OnClickListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "TextEditPanel";
    /**
     * Wide frame holding the text strips; show() sizes it to the screen width plus the thumbnail
     * content width so a strip can lie over any point of the timeline.
     */
    private CustomFrameLayout mVwTextContainer;
    private ImageView mIvPlayControl;
    private TextView mTvAddText;
    private ImageView mIvApplyText;
    /**
     * Shows the formatted stream time, refreshed from notifyStreamTimeChanged.
     */
    private TextView mTvProgress;

    /**
     * Receives the shared TimelineView in show() and is emptied again in close().
     */
    private ViewGroup mVwThumbnailListContainer;

    /**
     * Disabled on each show() and enabled by the first edit, so an untouched session offers no
     * apply.
     */
    private View mBtnApply;

    /**
     * Every text strip currently shown; also used to find the AdjustableText behind a clip by
     * matching its track and clip index.
     */
    private List<AdjustableText> mTextList = new ArrayList<>();
    /**
     * Texts created in this session; cancel removes their views, and deleting one does not record
     * it in mDeletedList because cancel has nothing to restore for it.
     */
    private List<AdjustableText> mNewAddedList = new ArrayList<>();
    /**
     * Texts that existed before this session and were deleted in it; cancel puts their views back.
     */
    private List<AdjustableText> mDeletedList = new ArrayList<>();

    /**
     * Last pointer position in view pixels; a drag step is the distance from here, and both fields
     * are reset after each move.
     */
    private int mLastTouchX;
    private int mLastTouchY;

    /**
     * Horizontal scroll, in pixels of thumbnail content, last applied to the strips; each scroll
     * step moves them by the difference to the new offset.
     */
    private int mLastScrollX;

    /**
     * Pixels of thumbnail content per unit of timeline time, set in show(); pixel positions and
     * widths divide by it to become times.
     */
    private float mTimeDensity;

    /**
     * Working clone made in show(); all edits go to it, and only apply passes it to the panel
     * context.
     */
    private ZveTimeline mCopiedTimeline;

    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * One pinch scale kept for the whole panel rather than per text, clamped to the range 0.1 to
     * 10 in onScale.
     */
    private float mCurScale = 1.0f;
    /**
     * Selected text that drags, pinches, resizes and deletes act on; null turns touch handling
     * off.
     */
    private AdjustableText mCurText;
    /**
     * Set by onScaleBegin and cleared on ACTION_UP so that move events during a pinch don't also
     * drag the text.
     */
    private boolean mIsScale;

    /**
     * Inflates the panel without attaching it to the holder view, wires its buttons to onClick and
     * makes a scale detector that reports to this panel.
     */
    public TextEditPanel(EditPanelContext context, EditPanelListener _listener) {
        super(2, context, _listener);

        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext())
                .inflate(R.layout.edit_panel_text, mPanelContext.getPanelHolderView(), false);

        mVwThumbnailListContainer = (ViewGroup) mPanelView.findViewById(R.id.vw_thumbnail_list_container);
        mVwTextContainer = (CustomFrameLayout) mPanelView.findViewById(R.id.vw_text_container);
        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnApply = mPanelView.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);

        mTvProgress = (TextView) mPanelView.findViewById(R.id.tv_progress);
        mIvPlayControl = (ImageView) mPanelView.findViewById(R.id.iv_play_control);
        mIvPlayControl.setOnClickListener(this);

        mIvApplyText = (ImageView) mPanelView.findViewById(R.id.iv_apply_text);
        mTvAddText = (TextView)mPanelView.findViewById(R.id.tv_add_text);
        mIvApplyText.setOnClickListener(this);
        mTvAddText.setOnClickListener(this);

        // The detector is fed from onTouchEvent, and only while a text is selected.
        mScaleGestureDetector = new ScaleGestureDetector(mPanelContext.getHolderContext(), this);
    }

    @Override
    @Nullable
    public ZveTimeline getTimeline() {
        // Null before the first show().
        return mCopiedTimeline;
    }

    @Override
    public void show() {
        // Apply stays off until an edit in this session enables it.
        mBtnApply.setEnabled(false);
        // Copy original timeline
        mCopiedTimeline = mPanelContext.getTimeline().clone();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        final TimelineView timelineView = mPanelContext.getTimelineView();
        // Half a screen of padding on each side lets the first and last frames scroll to the
        // middle of the screen.
        timelineView.setStartPaddingWidth(mPanelContext.getScreenWidth() / 2);
        timelineView.setEndPaddingWidth(mPanelContext.getScreenWidth() / 2);
        timelineView.setGroupPaddingWidth(0);

        // Example: a 1080 px screen and 3000 px of thumbnails give a 4080 px container.
        mVwTextContainer.setWidth(mPanelContext.getScreenWidth() + timelineView.getGroupContentWidth());

        // Add TimelineView to panel's thumbnail list container
        timelineView.detachFromParent();
        // Detaching first matters because Android rejects adding a view that still has a parent.
        mVwThumbnailListContainer.addView(timelineView, params);
        timelineView.setImageGroupListener(new TimelineView.ImageGroupListener() {

            // With seek set, re-seeks the copy at its current position so the preview shows the
            // frame under the playhead.
            @Override
            public void onImageGroupStart(int index, boolean seek) {
                super.onImageGroupStart(index, seek);
                if (seek) {
                    ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
                }
            }

            @Override
            public void onImageGroupProcess(int index, float s, boolean seek) {
                super.onImageGroupProcess(index, s, seek);
                // s is the scrolled fraction of the content. Example: 3000 px of content and s =
                // 0.25 give moveX 750; strips last placed at moveX 500 then shift by 500 - 750 =
                // -250.
                int moveX = (int) (timelineView.getGroupContentWidth() * s);
                // The bounds are static fields of AdjustableText, so every strip shares them; they
                // follow the on-screen content edges. With a 1080 px screen and moveX 750 the left
                // bound is -210 and the right bound 2790.
                AdjustableText.mLeftBound = mPanelContext.getScreenWidth() / 2 - moveX;
                AdjustableText.mRightBound = AdjustableText.mLeftBound + timelineView.getGroupContentWidth();
                for (AdjustableText text : mTextList) {
                    text.moveBy(mLastScrollX - moveX);
                }
                mLastScrollX = moveX;
                if (seek) {
                    // The fraction maps linearly to time. Example: s = 0.5 on a 10000-long
                    // timeline seeks to 5000.
                    ZveEditWrapper.getInstance().seek(mCopiedTimeline, (long) (s * mCopiedTimeline.getDuration()), 0);
                }
            }
        });
        timelineView.scrollToVeryStart();

        // Example: 3000 px over a 30000-long timeline gives 0.1 px per unit. It divides by the
        // duration, so the timeline must not be empty.
        mTimeDensity = timelineView.getGroupContentWidth() * 1.f / mCopiedTimeline.getDuration();

        // Resets the shared bounds for scroll zero, matching scrollToVeryStart above.
        AdjustableText.mLeftBound = mPanelContext.getScreenWidth() / 2;
        AdjustableText.mRightBound = AdjustableText.mLeftBound + timelineView.getGroupContentWidth();
        // Smallest strip width is the pixel width of 500 time units, the same floor onTextAdded
        // enforces; at 0.1 px per unit it is 50 px.
        AdjustableText.mMinWidth = (int) (mTimeDensity * 500.0f);

        // Base show() runs last, once the copy and the geometry are in place.
        super.show();
    }

    @Override
    public void close(boolean cancel) {
        // Releases the shared TimelineView from this panel's strip.
        mVwThumbnailListContainer.removeAllViews();

        if (cancel) {
            mCopiedTimeline.removeTrack(0, 1);

            // Views for texts added this session are dropped, since their clips exist only in the
            // discarded copy.
            for (AdjustableText text : mNewAddedList) {
                mVwTextContainer.removeView(text.getRoot());
                mTextList.remove(text);
            }

            // Older texts deleted during this session are shown again, as the original timeline
            // still holds their clips.
            for (AdjustableText text : mDeletedList) {
                mVwTextContainer.addView(text.getRoot());
                mTextList.add(text);
            }
            mDeletedList.clear();

            // Each remaining strip goes back to the width, duration and offset it had when the
            // session began; moveBy with the negated offset undoes all its horizontal drags.
            for (AdjustableText text : mTextList) {
                text.setTextWidth(text.getOldWidth());
                text.updateText(text.getOldDuration(), text.getText());
                text.moveBy(-text.getMovedX());
            }

            mNewAddedList.clear();
            // Clears the selection so later touches are ignored until a text is chosen.
            mCurText = null;
            // The engine is stopped before the copy is destroyed, as it may still be playing or
            // seeking on it.
            ZveEditWrapper.getInstance().stopEngine();
            mCopiedTimeline.destroy();
        } else {
            mNewAddedList.clear();
            mDeletedList.clear();
            // The committed sizes become the baseline that a later cancel returns to.
            for (AdjustableText text : mTextList) {
                text.setOldWidth(text.getViewWidth());
                text.setOldDuration(text.getCurDuration());
                text.setMovedX(0);
            }
            mPanelContext.updateTimeline(mCopiedTimeline);
        }
        // Base close() runs after either branch.
        super.close(cancel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mCurText == null) {
            return false;
        }
        // The detector gets the event before the switch, so onScaleBegin can set mIsScale in time
        // for the move check.
        mScaleGestureDetector.onTouchEvent(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = (int) event.getX();
                mLastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsScale) {
                    return true;
                }
                // Deltas are fractions of the preview size. Y uses last minus current, so dragging
                // up gives a positive step.
                float deltaX = (event.getX() - mLastTouchX) * 1.0f / mPanelContext.getPreviewView().getWidth();
                float deltaY = (mLastTouchY - event.getY()) * 1.0f / mPanelContext.getPreviewView().getHeight();
                Logger.d(TAG, "Move text, delta x: " + deltaX + ", delta y: " + deltaY);

                // The clip is looked up in group 0 by the text's own track and clip index.
                ZveClip clip = mCopiedTimeline.getClipByIndex(0, mCurText.getTrackIndex(), mCurText.getClipIndex());
                float x = clip.getAttributeFxParamValue("translation_x");
                float y = clip.getAttributeFxParamValue("translation_y");

                x += deltaX;
                y += deltaY;

                // Both axes are clamped to -0.5..0.5. Example: x 0.45 plus a step of 0.1 gives
                // 0.55, stored as 0.5.
                if (x < -0.5f) {
                    x = -0.5f;
                } else if (x > 0.5f) {
                    x = 0.5f;
                }

                if (y < -0.5f) {
                    y = -0.5f;
                } else if (y > 0.5f) {
                    y = 0.5f;
                }

                clip.setAttributeFxParamValue("translation_x", x);
                clip.setAttributeFxParamValue("translation_y", y);

                // Seeking in place re-renders the current frame with the new position.
                ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);

                // The base point moves on each event, so the next step is measured from here, not
                // from ACTION_DOWN.
                mLastTouchX = (int) event.getX();
                mLastTouchY = (int) event.getY();
                mBtnApply.setEnabled(true);
                break;
            case MotionEvent.ACTION_UP:
                // getAction() reports ACTION_UP only when the last finger lifts, so a pinch stays
                // locked until then.
                mIsScale = false;
                Logger.d(TAG, "action up, pointer count: " + event.getPointerCount());
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void notifyStreamTimeChanged(long streamTime, int streamPlayState) {
        super.notifyStreamTimeChanged(streamTime, streamPlayState);
        mTvProgress.setText(DateUiUtils.formatDuration(streamTime));

        // 1: engine is playing
        if (streamPlayState == 1) {
            mIvPlayControl.setImageResource(R.drawable.icon_small_pause);
            mPanelContext.getTimelineView().scrollOnStreamTimeChanged(
                    streamTime, mCopiedTimeline.getDuration());
        }
    }

    @Override
    public void notifyPlaybackStopped() {
        super.notifyPlaybackStopped();
        mIvPlayControl.setImageResource(R.drawable.icon_small_play);
    }

    @Override
    public void notifyPlaybackEOF() {
        super.notifyPlaybackEOF();
        mIvPlayControl.setImageResource(R.drawable.icon_small_play);
        ZveEditWrapper.getInstance().seek(mCopiedTimeline, 0, 0);
        mPanelContext.getTimelineView().scrollToVeryStart();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            close(true);
        } else if (viewId == R.id.btn_apply) {
            close(false);
        } else if (viewId == R.id.iv_play_control) {
            // Play starts only from SEEKING or STOPPED, and runs from the current position to the
            // end; any other engine state takes the seek branch at the current position instead.
            String state = ZveEditWrapper.getInstance().getEngineState();
            if (TextUtils.equals(state, "SEEKING") ||
                    TextUtils.equals(state, "STOPPED")) {
                ZveEditWrapper.getInstance().playback(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(),
                        mCopiedTimeline.getDuration(), 0);
            } else {
                ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
            }
        } else if (viewId == R.id.iv_apply_text) {
            // Swaps the icon for the add-text button; adding a text swaps them the same way.
            mIvApplyText.setVisibility(View.GONE);
            mTvAddText.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.tv_add_text) {
            // Mode 0 of the dialog is used for adding; long press opens mode 1 for deleting.
            ModifyTextDialog.start(mPanelContext.getHolderContext(), 0, new ModifyTextDialog.TextListener() {
                @Override
                public void onTextAdded(final String text) {
                    Logger.d(TAG, "Text added: " + text);

                    long curTime = mCopiedTimeline.getCurrentPosition();

                    long duration = GlobalSettings.getInstance().getTextShowDuration(mPanelContext.getHolderContext());
                    // Example: a 3000 setting at position 8000 on a 10000 timeline leaves 2000; at
                    // 9700 only 300 is left, below the 500 floor, and nothing is added.
                    if (duration > mCopiedTimeline.getDuration() - curTime) {
                        duration = mCopiedTimeline.getDuration() - curTime;
                    }

                    if (duration < 500L) {
                        Logger.e(TAG, "Add text failed! Position error!");
                        Toast.makeText(mPanelContext.getHolderContext(), "文本长度小于最小值：500", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final AdjustableText adjustableText = new AdjustableText(
                            mPanelContext, duration, text);

                    // The strip callbacks act on mCurText, the selected text, and on the copy.
                    adjustableText.setTextListener(new AdjustableText.TextListener() {
                        // Only previews and enables apply; the clip itself is moved when
                        // onChangeDone runs.
                        @Override
                        public void onTextMove(int dx) {
                            // 文本滚动更新预览画面
                            ZveEditWrapper.getInstance().seek(mCopiedTimeline, getTextStart(), 0);
                            mBtnApply.setEnabled(true);
                        }

                        // The clip keeps its old length until onChangeDone trims it; here only the
                        // view and the preview follow the drag.
                        @Override
                        public void onTextEndChange(int dx) {
                            // 改变文本持续时间更新画面
                            mCurText.updateText(getTextDuration(), mCurText.getText());
                            ZveEditWrapper.getInstance().seek(mCopiedTimeline, getTextStart() + getTextDuration(), 0);
                        }

                        // Commits a drag: start and end come from the strip's pixels; each
                        // neighbour clip that now overlaps on the same track is moved to another
                        // track or deleted; then the clip is moved to start and trimmed to the new
                        // length.
                        @Override
                        public void onChangeDone() {
                            // 结束长度拖动处理轨道裁剪问题
                            long start = getTextStart();
                            long end = start + getTextDuration();
                            Logger.d(TAG, "Text adjustment, onChangeDone, before setting, start time: " + start + ", end time: " + end +
                                ", track id: " + mCurText.getTrackIndex() + ", current clip count: " + mCopiedTimeline.getTrack(0, mCurText.getTrackIndex()).getClipCount());
                            ZveTrack track = mCopiedTimeline.getTrack(0, mCurText.getTrackIndex());
                            int clipCount = track.getClipCount();
                            // A clip alone on its track can't overlap anything there, so the
                            // neighbour checks are skipped.
                            if (clipCount > 1) {
                                // 前后片段与当前片段重叠时，移到空闲轨道；没有空闲轨道则删除
                                int clipIndex = mCurText.getClipIndex(); // 记录当前片段的索引
                                int preClipIndex = -1;
                                int nextClipIndex = -1;

                                // Only the immediate neighbours are checked: at index 0 only the
                                // next clip, at the last index only the previous one, otherwise
                                // both.
                                if (clipIndex == 0) {
                                    nextClipIndex = clipIndex + 1;
                                } else if (clipIndex == clipCount - 1) {
                                    preClipIndex = clipIndex - 1;
                                } else {
                                    preClipIndex = clipIndex - 1;
                                    nextClipIndex = clipIndex + 1;
                                }

                                ZveClip preClip = null;
                                ZveClip nextClip = null;

                                if (preClipIndex != -1) {
                                    preClip = track.getClipByIndex(preClipIndex);
                                }

                                if (nextClipIndex != -1) {
                                    nextClip = track.getClipByIndex(nextClipIndex);
                                }

                                if (preClip != null) {
                                    Logger.d(TAG, "Adjust pre clip, seq in: " + preClip.getSequenceIn() + ", seq out: " +
                                        preClip.getSequenceOut() + ", text start: " + start + ", text end: " + end);
                                    // The previous clip overlaps when it ends after the new start.
                                    // Example: a clip from 1000 to 4500 against a start of 4000
                                    // overlaps.
                                    if (preClip.getSequenceOut() > start) {
                                        // Looks for a track with the neighbour's whole region
                                        // free; an index above zero is taken as found, otherwise a
                                        // track is appended.
                                        int targetTrackIndex = mCopiedTimeline.findEmptyTrackIndexForRegion(0, preClip.getSequenceIn(),
                                                preClip.getSequenceOut(), 1);
                                        ZveTrack targetTrack = null;
                                        if (targetTrackIndex > 0) {
                                            Logger.d(TAG, "We found target track! index: " + targetTrackIndex);
                                            targetTrack = mCopiedTimeline.getTrack(0, targetTrackIndex);
                                        } else {
                                            Logger.d(TAG, "We can not find one target track, so try to create one.");
                                            targetTrack = mCopiedTimeline.appendTrack(0);
                                        }

                                        // A null track means none was found and appending one
                                        // failed.
                                        if (targetTrack != null) {
                                            int index = targetTrack.getTrackIndex();
                                            AdjustableText preText = null;

                                            // The strip owning the neighbour is found by matching
                                            // its track and clip index against the list.
                                            for (AdjustableText text : mTextList) {
                                                if (text.getTrackIndex() == preClip.getClipTrackIndex() && text.getClipIndex() == preClip.getClipIndex()) {
                                                    preText = text;
                                                    break;
                                                }
                                            }

                                            Logger.d(TAG, "Move pre clip: " + preClipIndex + " from track: " + preClip.getClipTrackIndex() + ", to track: " + index);
                                            // The clip is recreated rather than moved: its text is
                                            // redrawn at the neighbour's scale_x times 100, placed
                                            // at the same sequence start and length, and its
                                            // translation copied over.
                                            ZveClip newPreClip = targetTrack.addBitmap(BitmapUtils.createTextBitmap(
                                                    preText.getText(), (int) (preClip.getAttributeFxParamValue("scale_x") * 100)),
                                                    preClip.getSequenceIn(), preClip.getClipLength(), 0, 0, 0);
                                            if (newPreClip != null) {
                                                // Rebinding keeps the strip pointing at the new
                                                // clip's track and index.
                                                preText.setClip(newPreClip);
                                                newPreClip.setAttributeFxParamValue(
                                                        "translation_x",
                                                        preClip.getAttributeFxParamValue("translation_x"));
                                                newPreClip.setAttributeFxParamValue(
                                                        "translation_y",
                                                        preClip.getAttributeFxParamValue("translation_y"));
                                            }

                                            // The old clip is deleted only after the new one
                                            // exists, so its values are still readable above.
                                            track.deleteClip(preClip.getClipIndex());
                                        } else {
                                            Logger.d(TAG, "All track is full, so we have to delete pre clip, pre clip index: " + preClip.getClipIndex());
                                            AdjustableText preText = null;
                                            for (AdjustableText text : mTextList) {
                                                if (text.getTrackIndex() == preClip.getClipTrackIndex() && text.getClipIndex() == preClip.getClipIndex()) {
                                                    preText = text;
                                                    break;
                                                }
                                            }

                                            // With no track available, the neighbour is removed
                                            // from both the copy and the screen.
                                            track.deleteClip(preClip.getClipIndex());
                                            mVwTextContainer.removeView(preText.getRoot());
                                            mTextList.remove(preText);
                                        }
                                    }
                                }

                                if (nextClip != null) {
                                    Logger.d(TAG, "Adjust next clip, seq in: " + nextClip.getSequenceIn() + ", seq out: " +
                                        nextClip.getSequenceOut() + ", text start: " + start + ", text end: " + end);
                                    // The next clip overlaps when it starts before the new end.
                                    // Example: a clip starting at 6500 against an end of 7000
                                    // overlaps; one starting at 7000 does not.
                                    if (nextClip.getSequenceIn() < end) {
                                        // Same relocation as for the previous clip, applied to the
                                        // region of the next one.
                                        int targetTrackIndex = mCopiedTimeline.findEmptyTrackIndexForRegion(0, nextClip.getSequenceIn(),
                                                nextClip.getSequenceOut(), 1);
                                        ZveTrack targetTrack = null;
                                        if (targetTrackIndex > 0) {
                                            Logger.d(TAG, "We found target track! index: " + targetTrackIndex);
                                            targetTrack = mCopiedTimeline.getTrack(0, targetTrackIndex);
                                        } else {
                                            Logger.d(TAG, "We can not find one target track, so try to create one.");
                                            targetTrack = mCopiedTimeline.appendTrack(0);
                                        }

                                        if (targetTrack != null) {
                                            int index = targetTrack.getTrackIndex();
                                            AdjustableText nextText = null;

                                            for (AdjustableText text : mTextList) {
                                                if (text.getTrackIndex() == nextClip.getClipTrackIndex() && text.getClipIndex() == nextClip.getClipIndex()) {
                                                    nextText = text;
                                                    break;
                                                }
                                            }

                                            Logger.d(TAG, "Move next clip: " + nextClip.getClipIndex() + " from track: " + nextClip.getClipTrackIndex() + ", to track: " + index);
                                            ZveClip newNextClip = targetTrack.addBitmap(BitmapUtils.createTextBitmap(
                                                    nextText.getText(), (int) (nextClip.getAttributeFxParamValue("scale_x") * 100)),
                                                    nextClip.getSequenceIn(), nextClip.getClipLength(), 0, 0, 0);
                                            if (newNextClip != null) {
                                                nextText.setClip(newNextClip);
                                                newNextClip.setAttributeFxParamValue(
                                                        "translation_x",
                                                        nextClip.getAttributeFxParamValue("translation_x"));
                                                newNextClip.setAttributeFxParamValue(
                                                        "translation_y",
                                                        nextClip.getAttributeFxParamValue("translation_y"));
                                            }

                                            track.deleteClip(nextClip.getClipIndex());
                                        } else {
                                            Logger.d(TAG, "All track is full, so we have to delete next clip, next clip index: " + nextClip.getClipIndex());
                                            AdjustableText nextText = null;
                                            for (AdjustableText text : mTextList) {
                                                if (text.getTrackIndex() == nextClip.getClipTrackIndex() && text.getClipIndex() == nextClip.getClipIndex()) {
                                                    nextText = text;
                                                    break;
                                                }
                                            }

                                            // As with the previous clip, a neighbour that can't be
                                            // placed is deleted together with its strip.
                                            track.deleteClip(nextClip.getClipIndex());
                                            mVwTextContainer.removeView(nextText.getRoot());
                                            mTextList.remove(nextText);
                                        }
                                    }
                                }
                            } else {
                                Logger.d(TAG, "Current track count " + clipCount + ", do not need adjust pre and next clip!");
                            }

                            // Moves the current clip to the new start and trims it so its length
                            // is end minus start, 3000 in the example above.
                            track.moveClip(mCurText.getClipIndex(), start);
                            track.getClipByIndex(mCurText.getClipIndex()).setTrimOut(end - start);

                            mBtnApply.setEnabled(true);

                            // After two seconds, logs every clip on tracks from index 1 upward
                            // with its trim and sequence bounds; it changes nothing.
                            mPanelContext.postDelayed(2000L, new Runnable() {
                                @Override
                                public void run() {
                                    int trackCount = mCopiedTimeline.getTrackCount(0);
                                    Logger.d(TAG, "Text adjustment, onChangeDone, after setting, track count: " + trackCount);
                                    for (int i = 1; i < trackCount; i++) {
                                        ZveTrack t = mCopiedTimeline.getTrack(0, i);
                                        int count = t.getClipCount();
                                        Logger.d(TAG, "Text adjustment, onChangeDone, after setting, track index: " + i + ", clip count: " + count);
                                        Logger.d(TAG, "Text adjustment, onChangeDone, after setting, clip info start#############################");
                                        for (int j = 0; j < count; j++) {
                                            ZveClip c = t.getClipByIndex(j);
                                            Logger.d(TAG, "Text adjustment, onChangeDone, after setting, clip index: " + j +
                                                    ", trim in: " + c.getTrimIn() + ", trim out: " + c.getTrimOut() +
                                                    ", seq in: " + c.getSequenceIn() + ", seq out: " + c.getSequenceOut() + ", length: " + c.getClipLength());
                                        }

                                        Logger.d(TAG, "Text adjustment, onChangeDone, after setting, clip info end+++++++++++++++++++++++++++++++");
                                    }
                                }
                            });
                        }

                        // Pinch and drag act on this text from now on; bringing its root to the
                        // front makes it draw above the other strips in the container.
                        @Override
                        public void onChangeStart(AdjustableText text) {
                            // 点中某个文本进行长度调节，把其他文本设置为非选择状态
                            Log.d(TAG, "onChangeStart: ");
                            mCurText = text;
                            for (AdjustableText t : mTextList) {
                                t.setSelect(false);
                            }
                            mCurText.setSelect(true);
                            mCurText.getRoot().bringToFront();
                            mBtnApply.setEnabled(true);
                        }

                        // Opens the dialog in mode 1; its delete callback acts on mCurText.
                        @Override
                        public void onTextLongPress(AdjustableText text) {
                            // 长按删除文本
                            Log.d(TAG, "onTextLongPress: ");
                            ModifyTextDialog.start(mPanelContext.getHolderContext(), 1,
                                    new ModifyTextDialog.TextListener() {
                                        @Override
                                        public void onTextDeleted() {
                                            super.onTextDeleted();

                                            // Deletes the clip from the copy, then the view; a
                                            // text that existed before this session is kept in
                                            // mDeletedList so cancel can show it again.
                                            mCopiedTimeline.getTrack(0, mCurText.getTrackIndex()).deleteClip(
                                                    mCurText.getClipIndex());
                                            mVwTextContainer.removeView(mCurText.getRoot());
                                            if (!mNewAddedList.contains(mCurText)) {
                                                mDeletedList.add(mCurText);
                                            }
                                            mTextList.remove(mCurText);
                                            // Clearing the selection turns touch handling off
                                            // until another text is picked.
                                            mCurText = null;

                                            ZveEditWrapper.getInstance().seek(
                                                    mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
                                        }
                                    });
                        }
                    });

                    // New strips sit at the bottom of the container, starting half a screen in,
                    // the same offset as the timeline's start padding.
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin = mPanelContext.getScreenWidth() / 2;
                    params.gravity = Gravity.BOTTOM;

                    // Width is duration times density; 2000 units at 0.1 px per unit gives 200 px.
                    adjustableText.setTextWidth((int) (duration * mTimeDensity));

                    mIvApplyText.setVisibility(View.GONE);
                    mTvAddText.setVisibility(View.VISIBLE);

                    // The bitmap is drawn with 100 as its second argument, the value a neighbour
                    // move rebuilds from scale_x times 100.
                    Bitmap bitmap = BitmapUtils.createTextBitmap(text, 100);
                    ZveTrack availableTrack = null;

                    // Needs a track whose region from the current time to its end is free in group
                    // 0; failing that one is appended, and if that fails too the add is abandoned
                    // with a message.
                    int trackIndex = mCopiedTimeline.findEmptyTrackIndexForRegion(0, curTime, curTime + duration, 1);
                    if (trackIndex > 0) {
                        Logger.d(TAG, "We found target track! index: " + trackIndex);
                        availableTrack = mCopiedTimeline.getTrack(0, trackIndex);
                    }

                    if (availableTrack == null) {
                        Logger.d(TAG, "We can not find one target track, so try to create one.");
                        availableTrack = mCopiedTimeline.appendTrack(0);
                    }

                    if (availableTrack == null) {
                        Logger.e(TAG, "Track create failed, text add failed!");
                        Toast.makeText(mPanelContext.getHolderContext(), "创建轨道失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Logger.d(TAG, "Add text, start time: " + curTime + ", duration: " + duration);
                    ZveClip clip = availableTrack.addBitmap(bitmap, curTime, duration, 0, 0, 0);
                    // Views and lists change only once the clip exists, so a failed add leaves the
                    // panel as it was.
                    if (clip != null) {
                        adjustableText.setClip(clip);
                        mVwTextContainer.addView(adjustableText.getRoot(), params);
                        ZveEditWrapper.getInstance().seek(mCopiedTimeline, curTime, 0);
                        mNewAddedList.add(adjustableText);
                        mTextList.add(adjustableText);
                        // The new text becomes the only selected one and the target of drag and
                        // pinch.
                        for (AdjustableText t : mTextList) {
                            t.setSelect(false);
                        }
                        adjustableText.setSelect(true);
                        mCurText = adjustableText;
                        mBtnApply.setEnabled(true);
                    } else {
                        Logger.e(TAG, "Add text failed, clip null!");
                        Toast.makeText(mPanelContext.getHolderContext(), "添加失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Returning true consumes the factor even when nothing is selected.
        if (mCurText == null) {
            return true;
        }
        mCurScale *= scaleGestureDetector.getScaleFactor();
        if (mCurScale < 0.1f) {
            mCurScale = 0.1f;
        } else if (mCurScale > 10f) {
            mCurScale = 10f;
        }
        Log.d(TAG, "onScale: " + mCurScale);
        // The clip is found by the text's own track and clip index.
        ZveClip clip = mCopiedTimeline.getClipByIndex(0, mCurText.getTrackIndex(), mCurText.getClipIndex());
        clip.setAttributeFxParamValue("scale_x", mCurScale);
        clip.setAttributeFxParamValue("scale_y", mCurScale);
        ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
        mBtnApply.setEnabled(true);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        Log.d(TAG, "onScaleBegin: " + scaleGestureDetector.isInProgress());
        mIsScale = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Log.d(TAG, "onScaleEnd: ");
    }

    /**
     * Converts the selected strip's left edge to timeline time: the screen x of content zero is
     * half the screen width minus the timeline scroll, and the pixel distance from there is
     * divided by mTimeDensity and truncated.
     */
    private long getTextStart() {
        return (long) ((mCurText.getLeft() - (mPanelContext.getScreenWidth() / 2
                - mPanelContext.getTimelineView().getScrollX())) / mTimeDensity);
    }

    /**
     * Strip width in pixels divided by mTimeDensity, truncated toward zero; 300 px at 0.1 px per
     * unit gives 3000.
     */
    private long getTextDuration() {
        return (long) (mCurText.getViewWidth() / mTimeDensity);
    }
}
