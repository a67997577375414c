/*
 * Implements the clip-editing panel: on show it clones the host timeline, moves the shared
 * TimelineView into its own container and listens to gestures on the thumbnail strip. Each
 * finished trim drag, split or hidden group becomes an operator that is appended to both the
 * pending list and the full history, while drags and scrolls seek the engine on the copy. On
 * apply, close replays the pending operators on the copy's main track in the order they were
 * recorded and passes the copy back through updateTimeline. On cancel it stops the engine and
 * destroys the copy. show must run before onClick, close or the playback callbacks, because they
 * all read the copy it creates.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zhihu.media.videoeditdemo.shootedit.edit.model.AbstractOperator;
import com.zhihu.media.videoeditdemo.shootedit.edit.model.ClipDeleteOperator;
import com.zhihu.media.videoeditdemo.shootedit.edit.model.ClipSplitOperator;
import com.zhihu.media.videoeditdemo.shootedit.edit.model.ClipTrimOperator;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edit panel that works on a private clone of the timeline and commits it only through
 * close(false), so the host timeline stays unchanged until apply.
 */
@NBSInstrumented
public class ClipEditPanel extends AbstractEditPanel implements View.OnClickListener {

    /**
     * Tag used for every debug log line from this panel and from its strip listener.
     */
    private static final String TAG = "ClipEditPanel";

    // 一开始就拷贝一份时间线数据，后续的操作都在这份copy数据基础上进行
    @Nullable
    private ZveTimeline mCopiedTimeline;

    /**
     * 初始时间线总时间
     */
    private long mOriginDuration;

    /**
     * 全部操作列表
     */
    private List<AbstractOperator> mTotalOplist = new ArrayList<>();

    /**
     * 当次尚未被提交的操作列表，当点击apply按钮时需要进行的裁剪操作
     */
    private List<AbstractOperator> mCurOpList = new ArrayList<>();

    /**
     * 控件
     */
    private View mUndoButton;
    /**
     * Shows a hint while a trim drag is in progress and a fixed instruction once the drag
     * finishes.
     */
    private TextView         mTvClipTip;
    private ImageView        mIvPlayControl;
    private LinearLayout     mVwThumbnailListContainer;
    /**
     * Apply starts disabled on every show and becomes enabled when the first trim, split or delete
     * is recorded.
     */
    private View mVwCut, mVwDelete, mBtnApply;

    @SuppressLint("ClickableViewAccessibility")
    public ClipEditPanel(EditPanelContext panelContext, EditPanelListener editPanelListener) {
        // The base panel receives the fixed value 1 together with the shared context and the
        // listener.
        super(1, panelContext, editPanelListener);

        // 初始化编辑面板视图
        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext()).inflate(R.layout.edit_panel_clip, mPanelContext.getPanelHolderView(), false);
        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnApply = mPanelView.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);
        mUndoButton = mPanelView.findViewById(R.id.btn_undo);
        mUndoButton.setOnClickListener(this);
        // Undo starts disabled and dimmed; show enables it again whenever the history list is not
        // empty.
        updateUndoButton(false);
        mVwCut = mPanelView.findViewById(R.id.vw_cut);
        mVwDelete = mPanelView.findViewById(R.id.vw_delete);
        mVwCut.setOnClickListener(this);
        mVwDelete.setOnClickListener(this);

        mTvClipTip = mPanelView.findViewById(R.id.tv_clip_tips);
        mIvPlayControl = mPanelView.findViewById(R.id.iv_video_play_control);
        mIvPlayControl.setOnClickListener(this);

        mVwThumbnailListContainer = mPanelView.findViewById(R.id.vw_thumbnail_list_container);
    }

    /**
     * Null until show has cloned the host timeline; the cancel path destroys the clone but keeps
     * this reference.
     */
    @Nullable
    @Override
    public ZveTimeline getTimeline() {
        // 编辑面板需要用到修改后的时间线
        return mCopiedTimeline;
    }

    /**
     * Dispatches on the clicked view's id; every exit path must call onClickEventExit, including
     * the early return in the delete branch, to pair with the enter call.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int viewId = view.getId();
        if (viewId == R.id.btn_cancel) {
            // 取消本次操作
            close(true);
        } else if (viewId == R.id.btn_undo) {
            // Only reads the newest history entry; nothing is removed from either operator list
            // here.
            if (!mTotalOplist.isEmpty()) {
                AbstractOperator oldOp = mTotalOplist.get(mTotalOplist.size() - 1);

                switch (oldOp.mType) {
                    case 0:
                        ClipTrimOperator trimOp = (ClipTrimOperator) oldOp;
                        break;
                }
            }
        } else if (viewId == R.id.btn_apply) {
            // 提交本次操作，进行裁剪
            // 前提：已有操作
            close(false);
        } else if (viewId == R.id.iv_video_play_control) {
            // Toggles between playback and seek according to the engine's state string.
            handlePlayControl();
        } else if (viewId == R.id.vw_cut) {
            // Splits the strip at its current horizontal scroll offset; the resulting split
            // operator is recorded in the listener's onImageGroupSplit callback.
            mPanelContext.getTimelineView().splitImageGroup(mPanelContext.getTimelineView().getScrollX());
        } else if (viewId == R.id.vw_delete) {
            // Counts the groups that are not hidden, because hiding the last visible group would
            // leave nothing on the track.
            int visibleGroupCount = 0;
            for (TimelineView.ImageGroup imageGroup : mPanelContext.getTimelineView().getImageGroupList()) {
                if (!imageGroup.isHidden()) {
                    visibleGroupCount++;
                }
            }
            // With exactly one visible group the delete is refused and a short toast asks the user
            // to keep at least one segment.
            if (visibleGroupCount == 1) {
                Toast.makeText(mPanelContext.getHolderContext(), "至少保留一个片段", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Hides the currently selected group; the matching delete operator is recorded in
            // onImageGroupHidden.
            mPanelContext.getTimelineView().hiddenImageGroup(mPanelContext.getTimelineView().getCurImageGroupIndex());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        // Runs the base show first, then clones the timeline; the clone must exist before any
        // listener callback or seek runs.
        super.show();

        mBtnApply.setEnabled(false);

        // 拷贝模式数据
        mCopiedTimeline = mPanelContext.getTimeline().clone();
        // Captures the starting duration; the hint labels below scale by this value, while seeks
        // use the clone's current duration.
        mOriginDuration = mCopiedTimeline.getDuration();

        // 添加ImageGroup布局到主布局中
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int paddingWidth = DensityUtils.dip2px(mPanelContext.getHolderContext(), 8.0F);
        // Start and end padding are each half the screen width minus 8dp in pixels. For example, a
        // 1080px screen at density 3 gives 540 − 24 = 516px on each side.
        mPanelContext.getTimelineView().setStartPaddingWidth(mPanelContext.getScreenWidth() / 2 - paddingWidth);
        mPanelContext.getTimelineView().setEndPaddingWidth(mPanelContext.getScreenWidth() / 2 - paddingWidth);
        mPanelContext.getTimelineView().setGroupPaddingWidth(paddingWidth);
        mPanelContext.getTimelineView().setSelectedGroupBg(mPanelContext.getHolderContext().getDrawable(R.drawable.shape_solid_white_corner_10));
        mPanelContext.getTimelineView().setImageGroupListener(new TimelineView.ImageGroupListener() {
            // Holds the timeline position at the first callback of a drag; -1 means no drag is
            // active. It is reset after the finishing callback so the next drag records its own
            // start.
            private long lastTrimVal = -1L;

            @Override
            public void onImageGroupLeftShrink(int index, float width, boolean isFinished) {
                super.onImageGroupLeftShrink(index, width, isFinished);
                Logger.d(TAG, "onImageGroupLeftShrink, index: " + index + ", left progress: " + width + ", is last: " + isFinished);
                if (lastTrimVal == -1L) {
                    // The width argument is a 0–1 fraction of the strip, so the position is that
                    // fraction times the clone's duration, e.g. 0.25 × 8000 = 2000.
                    lastTrimVal = (long) (mCopiedTimeline.getDuration() * width);
                }
                // Every drag step seeks the preview to the handle's position so the user sees the
                // frame at the cut point.
                ZveEditWrapper.getInstance().seek(mCopiedTimeline, (long) (mCopiedTimeline.getDuration() * width), 0);
                if (isFinished) {
                    // A finished left-edge drag is stored with mode 1, the drag's start position
                    // and its end position, and is appended to both lists.
                    ClipTrimOperator operator = new ClipTrimOperator(index, 1,
                        lastTrimVal, (long) (width * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1L;
                    mCurOpList.add(operator);
                    mTotalOplist.add(operator);
                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    // Selected length is the group's right edge minus the new left edge, times the
                    // original duration. For example, (0.8 − 0.3) × 10000 = 5000, shown as "5.0"
                    // seconds after dividing by 1000.
                    long showTime = (long) ((mPanelContext.getTimelineView().getCurrentImageGroup().getCurRightPos() - width) * mOriginDuration);
                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", (float) showTime / 1000));
                }
            }

            @Override
            public void onImageGroupLeftExpand(int index, float width, boolean isFinished) {
                super.onImageGroupLeftExpand(index, width, isFinished);
                Logger.d(TAG, "onImageGroupLeftExpand, index: " + index + ", left progress: " + width + ", is last: " + isFinished);
                if (lastTrimVal == -1L) {
                    lastTrimVal = (long) (mCopiedTimeline.getDuration() * width);
                }
                ZveEditWrapper.getInstance().seek(mCopiedTimeline, (long) (mCopiedTimeline.getDuration() * width), 0);
                if (isFinished) {
                    // Same recording as a left shrink: mode 1, start and end positions of this
                    // drag.
                    ClipTrimOperator operator = new ClipTrimOperator(index, 1,
                        lastTrimVal, (long) (width * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1L;
                    mCurOpList.add(operator);
                    mTotalOplist.add(operator);
                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    long showTime = (long) ((mPanelContext.getTimelineView().getCurrentImageGroup().getCurRightPos() - width) * mOriginDuration);
                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", (float) showTime / 1000));
                }
            }

            @Override
            public void onImageGroupRightShrink(int index, float width, boolean isFinished) {
                super.onImageGroupRightShrink(index, width, isFinished);
                Logger.d(TAG, "onImageGroupRightShrink, index: " + index + ", right progress: " + width + ", is last: " + isFinished);
                if (lastTrimVal == -1L) {
                    lastTrimVal = (long) (mCopiedTimeline.getDuration() * width);
                }
                ZveEditWrapper.getInstance().seek(mCopiedTimeline, (long) (mCopiedTimeline.getDuration() * width), 0);
                if (isFinished) {
                    // Right-edge drags are recorded with mode 2 instead of 1.
                    ClipTrimOperator operator = new ClipTrimOperator(index, 2,
                        lastTrimVal, (long) (width * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1L;
                    mCurOpList.add(operator);
                    mTotalOplist.add(operator);
                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    // For the right handle the length is the new right edge minus the group's left
                    // edge, e.g. (0.7 − 0.2) × 10000 = 5000.
                    long showTime = (long) ((width - mPanelContext.getTimelineView().getCurrentImageGroup().getCurLeftPos()) * mOriginDuration);
                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", (float) showTime / 1000));
                }
            }

            @Override
            public void onImageGroupRightExpand(int index, float width, boolean isFinished) {
                super.onImageGroupRightExpand(index, width, isFinished);
                Logger.d(TAG, "onImageGroupRightExpand, index: " + index + ", right progress: " + width + ", is last: " + isFinished);
                if (lastTrimVal == -1L) {
                    lastTrimVal = (long) (mCopiedTimeline.getDuration() * width);
                }
                ZveEditWrapper.getInstance().seek(mCopiedTimeline, (long) (mCopiedTimeline.getDuration() * width), 0);
                if (isFinished) {
                    // Same recording as a right shrink, with mode 2.
                    ClipTrimOperator operator = new ClipTrimOperator(index, 2,
                        lastTrimVal, (long) (width * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1L;
                    mCurOpList.add(operator);
                    mTotalOplist.add(operator);
                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    long showTime = (long) ((width - mPanelContext.getTimelineView().getCurrentImageGroup().getCurLeftPos()) * mOriginDuration);
                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", (float) showTime / 1000));
                }
            }

            @Override
            public void onImageGroupSplit(int groupIndex, float splitPos) {
                super.onImageGroupSplit(groupIndex, splitPos);
                // Stores the split as an absolute time rather than a fraction, e.g. a split at
                // 0.25 of an 8000-long timeline is stored as 2000.
                ClipSplitOperator splitOperator = new ClipSplitOperator(groupIndex, (long) (splitPos * mCopiedTimeline.getDuration()));
                mCurOpList.add(splitOperator);
                mTotalOplist.add(splitOperator);
                mBtnApply.setEnabled(true);
            }

            @Override
            public void onImageGroupHidden(int groupIndex) {
                super.onImageGroupHidden(groupIndex);
                // Records the strip group index; close converts it into a track clip index because
                // earlier deletes shift the clips.
                ClipDeleteOperator deleteOperator = new ClipDeleteOperator(groupIndex);
                mCurOpList.add(deleteOperator);
                mTotalOplist.add(deleteOperator);
                mBtnApply.setEnabled(true);
            }

            @Override
            public void onImageGroupStart(int groupIndex, boolean isScrolling) {
                super.onImageGroupStart(groupIndex, isScrolling);
                Log.d(TAG, "onImageGroupStart: " + groupIndex + ", is from user: " + isScrolling);
            }

            @Override
            public void onImageGroupEnd(int groupIndex, boolean isScrolling) {
                super.onImageGroupEnd(groupIndex, isScrolling);
                Log.d(TAG, "onImageGroupStart: " + groupIndex + ", is from user: " + isScrolling);
                // When the end of a group is reached without user scrolling, the preview seeks to
                // that group's left edge and the strip scrolls back to the group's start.
                if (!isScrolling) {
                    // 非用户操作下滚动到指定group起点位置
                    ZveEditWrapper.getInstance().seek(mCopiedTimeline,
                        (long) (mPanelContext.getTimelineView().getImageGroupList().get(groupIndex).getCurLeftPos() * mCopiedTimeline.getDuration()), 0);
                    mPanelContext.getTimelineView().scrollToGroupStart(groupIndex);
                }
            }

            @Override
            public void onImageGroupProcess(int index, float progress, boolean isScrolling) {
                super.onImageGroupProcess(index, progress, isScrolling);
                Logger.d(TAG, "onImageGroupProcess, index: " + index + ", progress: " + progress + ", is from user: " + isScrolling);
                // Only user scrolls seek the engine; scrolls driven by playback reach this
                // callback too and are ignored here. The position is cast to int before the seek.
                if (isScrolling) {
                    int seekPos = (int) (progress * mCopiedTimeline.getDuration());
                    ZveEditWrapper.getInstance().seek(mCopiedTimeline, seekPos, 0);
                }
            }
        });
        // An Android View can have only one parent, so the shared strip is detached before it is
        // added here; addView would throw otherwise.
        mPanelContext.getTimelineView().detachFromParent();
        mVwThumbnailListContainer.addView(mPanelContext.getTimelineView(), layoutParams);

        // Undo reflects the full history, which survives across show and close because neither
        // path clears it.
        updateUndoButton(!mTotalOplist.isEmpty());

        // 跳转到时间线起始位置
        ZveEditWrapper.getInstance().seek(mCopiedTimeline, 0L, 0);
    }

    /**
     * A disabled undo button is also drawn at half opacity.
     */
    private void updateUndoButton(boolean enabled) {
        mUndoButton.setEnabled(enabled);
        mUndoButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void close(boolean isCancel) {
        // Resets the shared strip and detaches it from this panel's container before the commit or
        // discard logic runs.
        mPanelContext.getTimelineView().scrollToVeryStart();
        mPanelContext.getTimelineView().setSelectedGroupBg(null);
        mPanelContext.getTimelineView().setImageGroupListener(null);
        mVwThumbnailListContainer.removeAllViews();

        if (!isCancel) {
            // Operators act on the clone's main track, not on the host timeline.
            ZveTrack mainTrack = mCopiedTimeline.getMainTrack();

            // Operators are applied in the order they were recorded. They name strip groups; a
            // deleted group keeps its place in the strip but its clip leaves the track, so clip
            // indices are counted without the deleted groups (as in CHAOClipEditPanel).
            List<Integer> deletedGroups = new ArrayList<>();
            // Only the pending list is replayed; mTotalOplist keeps every operation.
            for (AbstractOperator oldOp : mCurOpList) {
                switch (oldOp.mType) {
                    case 0:
                        // Offset is the total length of the earlier clips whose file differs from
                        // the trimmed clip's file. The stored trim value minus this offset is
                        // passed to the clip.
                        long diskOffset = 0;
                        ClipTrimOperator trimOp = (ClipTrimOperator) oldOp;
                        int trimIndex = CHAOClipEditPanel.clipIndexOf(trimOp.mClipIndex, deletedGroups);
                        String clipPath = mainTrack.getClipByIndex(trimIndex).getFilePath();
                        // The loop stops at the trimmed clip, so only the clips before it count.
                        // For example, clips of length 3000 (file X) and 2000 (file Y) before a
                        // clip from X give an offset of 2000, so a stored value of 6000 becomes
                        // 4000.
                        for (int i = 0; i < mainTrack.getClipCount(); i++) {
                            ZveClip clip = mainTrack.getClipByIndex(i);
                            if (trimIndex == i) {
                                break;
                            }
                            if (!TextUtils.equals(clip.getFilePath(), clipPath)) {
                                diskOffset += clip.getClipLength();
                            }
                        }

                        // Chooses trim-in or trim-out from the operator's own type field.
                        if (trimOp.mType == 1) {
                            Logger.d(TAG, "Edit panel, trim in to: " + (trimOp.mToTrimVal - diskOffset));
                            mainTrack.getClipByIndex(trimIndex).setTrimIn(trimOp.mToTrimVal - diskOffset);
                        } else {
                            Logger.d(TAG, "Edit panel, trim out to: " + (trimOp.mToTrimVal - diskOffset));
                            mainTrack.getClipByIndex(trimIndex).setTrimOut(trimOp.mToTrimVal - diskOffset);
                        }
                        break;

                    case 1: {
                        ClipSplitOperator splitOperator = (ClipSplitOperator) oldOp;
                        Logger.d(TAG, "Edit panel, split at: " + splitOperator.mSplitPos);
                        // Splitting uses the absolute time stored when the gesture finished. The
                        // deleted-group list is then handed to shiftAfterSplit with the split
                        // group's index.
                        mainTrack.splitClip(splitOperator.mSplitPos);
                        CHAOClipEditPanel.shiftAfterSplit(splitOperator.mIndex, deletedGroups);
                    }
                    break;

                    case 2: {
                        ClipDeleteOperator deleteOperator = (ClipDeleteOperator) oldOp;
                        Logger.d(TAG, "Edit panel, delete index: " + deleteOperator.mIndex);
                        // The clip is removed before its group index is added to the deleted list,
                        // so the index lookup for this delete does not include the group itself.
                        mainTrack.deleteClip(CHAOClipEditPanel.clipIndexOf(deleteOperator.mIndex, deletedGroups));
                        deletedGroups.add(deleteOperator.mIndex);
                    }
                    break;
                }
            }
            // Pending operators are cleared once applied, so a later apply does not replay them.
            mCurOpList.clear();
            Logger.d(TAG, "Edit panel, save done, origin duration: " + mOriginDuration
                + ", cur duration: " + mCopiedTimeline.getDuration() + ", cur clip count: " + mainTrack.getClipCount());
            // Debug dump of each clip's trim and sequence ranges after the operators are applied.
            for (int i = 0; i < mainTrack.getClipCount(); i++) {
                ZveClip clip = mainTrack.getClipByIndex(i);
                Logger.d(TAG, "Edit panel, clip index: " + i + "\n"
                    + ", trim in: " + clip.getTrimIn() + "\n"
                    + ", trim out: " + clip.getTrimOut() + "\n"
                    + ", seq in: " + clip.getSequenceIn() + "\n"
                    + ", seq out: " + clip.getSequenceOut() + "\n"
                    + ", length: " + clip.getClipLength());

            }
            Logger.d(TAG, "Edit panel, image group info");
            for (TimelineView.ImageGroup group : mPanelContext.getTimelineView().getImageGroupList()) {
                Logger.d(TAG, "Edit panel, image group: " + group);
            }
            // 保存裁剪数据
            mPanelContext.updateTimeline(mCopiedTimeline);
        } else {
            // 释放资源
            ZveEditWrapper.getInstance().stopEngine();
            // The clone is destroyed but the field still refers to it until the next show replaces
            // it.
            mCopiedTimeline.destroy();
            mCurOpList.clear();
        }

        // The base close runs last, after the strip is reset and the timeline is committed or
        // discarded.
        super.close(isCancel);
    }

    @Override
    public void notifyStreamTimeChanged(long streamTime, int streamType) {
        super.notifyStreamTimeChanged(streamTime, streamType);

        // Only stream type 1 switches the icon to pause and scrolls the strip to match the stream
        // time, scaled by the clone's duration.
        if (streamType == 1) {
            mIvPlayControl.setImageResource(R.drawable.ic_pause_black_24dp);
            mPanelContext.getTimelineView().scrollOnStreamTimeChanged(streamTime, mCopiedTimeline.getDuration());
        }
    }

    @Override
    public void notifyPlaybackStopped() {
        super.notifyPlaybackStopped();

        Log.d(TAG, "notifyPlaybackStopped: ");
        // The play icon is restored on every stop; the strip jumps to the group end only when the
        // engine reports STOPPED.
        mIvPlayControl.setImageResource(R.drawable.ic_play_arrow_black_24dp);

        if (TextUtils.equals(ZveEditWrapper.getInstance().getEngineState(), "STOPPED")) {
            mPanelContext.getTimelineView().scrollToGroupEnd();
        }
    }

    private void handlePlayControl() {

        // The engine state is compared as a plain string: STOPPED, SEEKING or PLAYBACK.
        String engineState = ZveEditWrapper.getInstance().getEngineState();

        if (TextUtils.equals("STOPPED", engineState)
            || TextUtils.equals("SEEKING", engineState)) {
            // Plays from the current position to the current group's right edge. For example, a
            // right edge at 0.5 of a 20000-long timeline stops playback at 10000.
            ZveEditWrapper.getInstance().playback(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(),
                (long) (mPanelContext.getTimelineView().getCurrentImageGroup().getCurRightPos() * mCopiedTimeline.getDuration()), 0);
        } else if (TextUtils.equals("PLAYBACK", engineState)) {
            // While playing, a seek to the current position is issued instead of a separate pause
            // call.
            ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
        }
    }
}
