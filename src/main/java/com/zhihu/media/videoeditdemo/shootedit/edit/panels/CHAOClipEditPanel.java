/*
 * Lets the user cut, delete and trim clips of a video on a copy of the shared timeline, and either
 * hand the edited copy back or throw it away. show clones the timeline from the panel context,
 * moves the shared TimelineView into this panel and sets a listener on it. That listener turns
 * trim, split and hide events into operators, stored in both operator lists. close(false) replays
 * the current operators in order on the copy's main track and passes the copy to the panel
 * context; close(true) stops the engine and destroys the copy. show must run before any listener
 * event or close, since both use the copy it creates.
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
 * 剪辑面板
 */
@NBSInstrumented
public class CHAOClipEditPanel extends AbstractEditPanel implements View.OnClickListener {
    /**
     * Log tag, used by both the Logger and android.util.Log calls in this class.
     */
    private static final String TAG = "ClipEditPanel";

    private View mBtnApply;
    private View mUndoButton;
    private View mVwCut;
    private View mVwDelete;
    private TextView mTvClipTip;
    private ImageView mIvPlayControl;
    private LinearLayout mVwThumbnailListContainer;

    /**
     * Working copy made in each show; it stays null until the first show, so getTimeline can
     * return null.
     */
    private ZveTimeline mCopiedTimeline;

    /**
     * Every operator recorded by this panel; close never clears it, so it lasts across shows and
     * decides whether the undo button starts enabled.
     */
    private List<AbstractOperator> mTotalOplist = new ArrayList<>();
    /**
     * Operators recorded since the last show; close applies them in insertion order and then
     * clears the list, whether the edits were applied or cancelled.
     */
    private List<AbstractOperator> mCurOpList = new ArrayList<>();

    /**
     * Duration of the copy when it was made; the "selected N seconds" tip scales handle positions
     * by this value, not by the current duration.
     */
    private long mOriginDuration;

    @SuppressLint("ClickableViewAccessibility")
    public CHAOClipEditPanel(EditPanelContext ctx, EditPanelListener listener) {
        // The view tree is built once here and reused on every show; the shared TimelineView is
        // added to the container later, in show.
        super(1, ctx, listener);

        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext()).inflate(
                R.layout.chao_edit_panel_clip, mPanelContext.getPanelHolderView(), false);

        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnApply = mPanelView.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);

        mUndoButton = mPanelView.findViewById(R.id.btn_undo);
        mUndoButton.setOnClickListener(this);
        // Undo starts dimmed because no operator exists yet.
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

    @Nullable
    @Override
    public ZveTimeline getTimeline() {
        return mCopiedTimeline;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls must pair up, so each early return below calls
        // onClickEventExit before it returns.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            close(true);
        } else if (viewId == R.id.btn_undo) {
            // With no recorded operator there is nothing to undo, and the click ends here.
            if (mTotalOplist.isEmpty()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            AbstractOperator top = mTotalOplist.get(mTotalOplist.size() - 1);
            switch (top.mType) {
                case 0:
                    int trimType = ((ClipTrimOperator) top).mType;
                    break;
                default:
                    break;
            }
        } else if (viewId == R.id.btn_apply) {
            close(false);
        } else if (viewId == R.id.iv_video_play_control){
            handlePlayControl();
        } else if (viewId == R.id.vw_cut) {
            // The strip's current scroll offset is passed as the split point; the split operator
            // is recorded by the listener's onImageGroupSplit.
            mPanelContext.getTimelineView().splitImageGroup(mPanelContext.getTimelineView().getScrollX());
        } else if (viewId == R.id.vw_delete) {
            // 判断当前图片组数量，如果删除之后没有片段，则需要提示，不能删除
            List<TimelineView.ImageGroup> groupList = mPanelContext.getTimelineView().getImageGroupList();
            // Counts the groups still visible, because hidden groups stay in the strip's list.
            int validCount = 0;
            for (TimelineView.ImageGroup group : groupList) {
                if (!group.isHidden()) {
                    validCount += 1;
                }
            }

            // Deleting the last visible group would leave no clip, so a toast is shown instead.
            // For example, with three groups of which two are hidden, the count is 1 and the
            // delete is refused.
            if (validCount == 1) {
                Toast.makeText(mPanelContext.getHolderContext(), "至少保留一个片段", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Hides the selected group. The delete operator is recorded in onImageGroupHidden, not
            // here.
            mPanelContext.getTimelineView().hiddenImageGroup(mPanelContext.getTimelineView().getCurImageGroupIndex());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        super.show();
        // Apply stays disabled until a listener callback records an operator.
        mBtnApply.setEnabled(false);

        // 拷贝Timeline
        mCopiedTimeline = mPanelContext.getTimeline().clone();
        // Taken once per show, so every later "selected" tip uses the length before any edit.
        mOriginDuration = mCopiedTimeline.getDuration();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        // 始末预留宽度 = 屏幕宽度的一半 - 起始间隙
        int groupPaddingWidth = DensityUtils.dip2px(mPanelContext.getHolderContext(), 8.0f);

        // For example, a 1080 px screen with the 8 dp gap at density 3 (24 px) gives 540 − 24 =
        // 516 px of padding at each end.
        mPanelContext.getTimelineView().setStartPaddingWidth(mPanelContext.getScreenWidth() / 2 - groupPaddingWidth);
        mPanelContext.getTimelineView().setEndPaddingWidth(mPanelContext.getScreenWidth() / 2 - groupPaddingWidth);
        mPanelContext.getTimelineView().setGroupPaddingWidth(groupPaddingWidth);
        mPanelContext.getTimelineView().setSelectedGroupBg(
                mPanelContext.getHolderContext().getDrawable(R.drawable.shape_solid_white_corner_10));

        mPanelContext.getTimelineView().setImageGroupListener(new TimelineView.ImageGroupListener() {
            // Start value of the current handle drag, shared by all four handle callbacks. A value
            // of −1 means no drag is in progress. The first callback of a drag stores duration ×
            // progress here, and the release resets it to −1. For example, with a 10000 ms copy, a
            // drag that starts at 0.2 stores 2000.
            long lastTrimVal = -1;
            @Override
            public void onImageGroupLeftShrink(int groupId, float progress, boolean isUserUp) {
                super.onImageGroupLeftShrink(groupId, progress, isUserUp);
                Logger.d(TAG, "onImageGroupLeftShrink, index: " + groupId + ", left progress: "
                        + progress + ", is last: " + isUserUp);

                if (lastTrimVal == -1) {
                    lastTrimVal = (long)(mCopiedTimeline.getDuration() * progress);
                }

                // The preview follows the handle during the drag and on release.
                ZveEditWrapper.getInstance().seek(mCopiedTimeline,
                        (long)(mCopiedTimeline.getDuration() * progress), 0);

                if (isUserUp) {
                    // A left handle gives trim type 1. The operator records the drag's start value
                    // and the release value. For example, a drag from 0.2 to 0.35 on 10000 ms
                    // records 2000 → 3500.
                    ClipTrimOperator trimOp = new ClipTrimOperator(groupId, 1,
                            lastTrimVal, (long) (progress * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1;
                    mCurOpList.add(trimOp);
                    mTotalOplist.add(trimOp);

                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    // The tip shows the span from the dragged left edge to the group's right edge.
                    // For example, right edge 0.8, progress 0.3 and origin 10000 ms give 5000 ms,
                    // shown as "5.0".
                    long selectedDuration = (long)((mPanelContext.getTimelineView().getCurrentImageGroup().getCurRightPos() - progress)
                            * mOriginDuration);

                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", selectedDuration / 1000.0f));
                }
            }

            @Override
            public void onImageGroupLeftExpand(int groupId, float progress, boolean isUserUp) {
                super.onImageGroupLeftExpand(groupId, progress, isUserUp);
                Logger.d(TAG, "onImageGroupLeftExpand, index: " + groupId + ", left progress: "
                        + progress + ", is last: " + isUserUp);

                if (lastTrimVal == -1) {
                    // This repeats the left-shrink logic, so growing and shrinking the left edge
                    // give the same operator type.
                    lastTrimVal = (long)(mCopiedTimeline.getDuration() * progress);
                }

                ZveEditWrapper.getInstance().seek(mCopiedTimeline,
                        (long)(mCopiedTimeline.getDuration() * progress), 0);

                if (isUserUp) {
                    ClipTrimOperator trimOp = new ClipTrimOperator(groupId, 1,
                            lastTrimVal, (long) (progress * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1;
                    mCurOpList.add(trimOp);
                    mTotalOplist.add(trimOp);

                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    long selectedDuration = (long)((mPanelContext.getTimelineView().getCurrentImageGroup().getCurRightPos() - progress)
                            * mOriginDuration);

                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", selectedDuration / 1000.0f));
                }
            }

            @Override
            public void onImageGroupRightShrink(int groupId, float progress, boolean isUserUp) {
                super.onImageGroupRightShrink(groupId, progress, isUserUp);
                Logger.d(TAG, "onImageGroupRightShrink, index: " + groupId + ", right progress: "
                        + progress + ", is last: " + isUserUp);

                if (lastTrimVal == -1) {
                    lastTrimVal = (long)(mCopiedTimeline.getDuration() * progress);
                }

                ZveEditWrapper.getInstance().seek(mCopiedTimeline,
                        (long)(mCopiedTimeline.getDuration() * progress), 0);
                if (isUserUp) {
                    // A right handle gives trim type 2. In close, any type other than 1 sets the
                    // trim-out.
                    ClipTrimOperator trimOp = new ClipTrimOperator(groupId, 2,
                            lastTrimVal, (long) (progress * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1;

                    mCurOpList.add(trimOp);
                    mTotalOplist.add(trimOp);

                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    // For the right edge the span is measured from the group's left edge. For
                    // example, progress 0.7 and left edge 0.2 on 10000 ms give 5000 ms.
                    long selectedDuration = (long)((progress - mPanelContext.getTimelineView().getCurrentImageGroup().getCurLeftPos())
                            * mOriginDuration);
                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", selectedDuration / 1000.0f));
                }
            }

            @Override
            public void onImageGroupRightExpand(int groupId, float progress, boolean isUserUp) {
                super.onImageGroupRightExpand(groupId, progress, isUserUp);
                Logger.d(TAG, "onImageGroupRightExpand, index: " + groupId + ", right progress: "
                        + progress + ", is last: " + isUserUp);

                if (lastTrimVal == -1) {
                    // The right-expand path mirrors right-shrink, and lastTrimVal is captured the
                    // same way.
                    lastTrimVal = (long)(mCopiedTimeline.getDuration() * progress);
                }

                ZveEditWrapper.getInstance().seek(mCopiedTimeline,
                        (long)(mCopiedTimeline.getDuration() * progress), 0);
                if (isUserUp) {
                    ClipTrimOperator trimOp = new ClipTrimOperator(groupId, 2,
                            lastTrimVal, (long) (progress * mCopiedTimeline.getDuration()));
                    lastTrimVal = -1;

                    mCurOpList.add(trimOp);
                    mTotalOplist.add(trimOp);

                    mTvClipTip.setText("拖动裁剪器调整片段显示区域");
                    mBtnApply.setEnabled(true);
                } else {
                    long selectedDuration = (long)((progress - mPanelContext.getTimelineView().getCurrentImageGroup().getCurLeftPos())
                            * mOriginDuration);
                    mTvClipTip.setText(String.format(Locale.getDefault(), "选中了%.1f秒", selectedDuration / 1000.0f));
                }
            }

            @Override
            public void onImageGroupSplit(int groupId, float progress) {
                super.onImageGroupSplit(groupId, progress);
                // The split point is stored in timeline time, and the group index is kept so that
                // close can shift later deleted-group indices.
                ClipSplitOperator splitOp = new ClipSplitOperator(
                        groupId, (long) (progress * mCopiedTimeline.getDuration()));

                mCurOpList.add(splitOp);
                mTotalOplist.add(splitOp);

                mBtnApply.setEnabled(true);
            }

            @Override
            public void onImageGroupHidden(int groupId) {
                super.onImageGroupHidden(groupId);
                // Only the strip group index is stored; close converts it to a track clip index
                // when the operator is applied.
                ClipDeleteOperator deleteOp = new ClipDeleteOperator(groupId);

                mCurOpList.add(deleteOp);
                mTotalOplist.add(deleteOp);

                mBtnApply.setEnabled(true);
            }

            @Override
            public void onImageGroupStart(int groupId, boolean isUserAction) {
                super.onImageGroupStart(groupId, isUserAction);
                Log.d(TAG, "onImageGroupStart: " + groupId + ", is from user: " + isUserAction);
            }

            @Override
            public void onImageGroupEnd(int groupId, boolean isUserAction) {
                super.onImageGroupEnd(groupId, isUserAction);
                Log.d(TAG, "onImageGroupStart: " + groupId + ", is from user: " + isUserAction);
                // When a group's end is reached without user action, the playhead jumps back to
                // that group's left edge and the strip scrolls to its start. The effect is that
                // playback loops within the selected group.
                if (!isUserAction) {
                    ZveEditWrapper.getInstance().seek(mCopiedTimeline,
                            (long)(mPanelContext.getTimelineView().getImageGroupList().get(groupId).getCurLeftPos()
                                    * mCopiedTimeline.getDuration()), 0);

                    mPanelContext.getTimelineView().scrollToGroupStart(groupId);
                }
            }

            @Override
            public void onImageGroupProcess(int groupId, float progress, boolean isUserAction) {
                super.onImageGroupProcess(groupId, progress, isUserAction);
                Logger.d(TAG, "onImageGroupProcess, index: " + groupId + ", progress: "
                        + progress + ", is from user: " + isUserAction);
                // Only user scrolling moves the playhead. Scroll changes driven by playback are
                // ignored, so playback is not seeked by itself.
                if (isUserAction) {
                    int timestamp = (int)(progress * mCopiedTimeline.getDuration());
                    ZveEditWrapper.getInstance().seek(mCopiedTimeline, timestamp, 0);
                }
            }
        });

        // The TimelineView is shared with the panel context, so it is detached from its current
        // parent before this container adopts it.
        mPanelContext.getTimelineView().detachFromParent();
        mVwThumbnailListContainer.addView(mPanelContext.getTimelineView(), params);

        // Undo is enabled if any operator was recorded in this or an earlier show.
        updateUndoButton(!mTotalOplist.isEmpty());

        // Seeks to 0 and then plays the whole copy from start to end.
        ZveEditWrapper.getInstance().seek(mCopiedTimeline, 0, 0);
        ZveEditWrapper.getInstance().playback(mCopiedTimeline, 0,
                mCopiedTimeline.getDuration(), 0);
    }

    /**
     * A disabled undo button is shown at half alpha as well as made unclickable.
     */
    private void updateUndoButton(boolean enable) {
        mUndoButton.setEnabled(enable);
        mUndoButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    @Override
    public void close(boolean cancel) {
        // The shared TimelineView is reset and removed before the operators run, whether the panel
        // was applied or cancelled.
        mPanelContext.getTimelineView().scrollToVeryStart();
        mPanelContext.getTimelineView().setSelectedGroupBg(null);
        mPanelContext.getTimelineView().setImageGroupListener(null);
        mVwThumbnailListContainer.removeAllViews();

        // 对操作按顺序进行执行
        if (!cancel) {
            ZveTrack mainTrack = mCopiedTimeline.getMainTrack();
            // Operators name strip groups; a deleted group keeps its place in the strip but its clip
            // leaves the track, so later clip indices are counted without the deleted groups.
            List<Integer> deletedGroups = new ArrayList<>();
            // Order matters: each split or delete changes the track's clip indices, and later
            // operators rely on those changes having been made.
            for (AbstractOperator op : mCurOpList) {
                switch (op.mType) {
                    case 1:
                        ClipSplitOperator splitOp = (ClipSplitOperator) op;
                        Logger.d(TAG, "Edit panel, split at: " + splitOp.mSplitPos);
                        mainTrack.splitClip(splitOp.mSplitPos);
                        // The track now has one more clip, so any deleted group after the split
                        // point moves one place on in the strip.
                        shiftAfterSplit(splitOp.mIndex, deletedGroups);
                        break;
                    case 2:
                        ClipDeleteOperator deleteOp = (ClipDeleteOperator) op;
                        Logger.d(TAG, "Edit panel, delete index: " + deleteOp.mIndex);
                        // The group index is converted to a clip index before deleting, and only
                        // then added to the deleted list, so the group does not discount itself.
                        mainTrack.deleteClip(clipIndexOf(deleteOp.mIndex, deletedGroups));
                        deletedGroups.add(deleteOp.mIndex);
                        break;
                    case 0:
                        ClipTrimOperator trimOp = (ClipTrimOperator) op;
                        // A trim names a strip group, which is mapped to its clip index the same
                        // way as a delete.
                        int trimIndex = clipIndexOf(trimOp.mClipIndex, deletedGroups);

                        // 切分后的片段共用相同的路径，因此只累加trim位置前路径不同的片段长度
                        String path = mainTrack.getClipByIndex(trimIndex).getFilePath();
                        // This sums the lengths of earlier clips whose file differs from the
                        // trimmed clip's file. For example, clip 0 (path p, 4000 ms) before clip 1
                        // (path q) gives 4000, so a trim-in at 5500 becomes 1500. Pieces split
                        // from the same file are skipped in the sum.
                        long lengthFront = 0;
                        int clipIdx = 0;
                        clip_count:
                        while (clipIdx < mainTrack.getClipCount()) {
                            ZveClip clip = mainTrack.getClipByIndex(clipIdx);
                            if (trimIndex == clipIdx) {
                                break clip_count;
                            } else if (TextUtils.equals(clip.getFilePath(), path)){
                                clipIdx += 1;
                            } else {
                                clipIdx += 1;
                                lengthFront += clip.getClipLength();
                            }
                        }

                        // Trim type 1 comes from the left handle and sets the trim-in; any other
                        // type sets the trim-out. Both values are made relative to the clip's file
                        // by subtracting lengthFront.
                        if (trimOp.mType == 1) {
                            Logger.d(TAG, "Edit panel, trim in to: " + (trimOp.mToTrimVal - lengthFront));
                            mainTrack.getClipByIndex(trimIndex).setTrimIn(trimOp.mToTrimVal - lengthFront);
                        } else {
                            Logger.d(TAG, "Edit panel, trim out to: " + (trimOp.mToTrimVal - lengthFront));
                            mainTrack.getClipByIndex(trimIndex).setTrimOut(trimOp.mToTrimVal - lengthFront);
                        }
                        break;
                }
            }
            // Applied operators are dropped here, but mTotalOplist keeps them.
            mCurOpList.clear();
            Logger.d(TAG, "Edit panel, save done, origin duration: " + mOriginDuration
                    + ", cur duration: " + mCopiedTimeline.getDuration()
                    + ", cur clip count: " + mainTrack.getClipCount());

            // Logs each resulting clip's trim and sequence ranges. This does not change the track.
            for (int clipIdx = 0; clipIdx < mainTrack.getClipCount(); clipIdx += 1) {
                ZveClip clip = mainTrack.getClipByIndex(clipIdx);
                Logger.d(TAG, "Edit panel, clip index: " + clipIdx
                        + "\n, trim in: " + clip.getTrimIn()
                        + "\n, trim out: " + clip.getTrimOut()
                        + "\n, seq in: " + clip.getSequenceIn()
                        + "\n, seq out: " + clip.getSequenceOut()
                        + "\n, length: " + clip.getClipLength());
            }

            Logger.d(TAG, "Edit panel, image group info");
            List<TimelineView.ImageGroup> imageGroupList = mPanelContext.getTimelineView().getImageGroupList();
            for (TimelineView.ImageGroup group : imageGroupList) {
                Logger.d(TAG, "Edit panel, image group: " + group);
            }

            // The edited copy is handed to the panel context.
            mPanelContext.updateTimeline(mCopiedTimeline);
        } else {
            // Cancel discards the copy and this session's operators. The engine is stopped first
            // because show started playing the copy.
            ZveEditWrapper.getInstance().stopEngine();
            mCopiedTimeline.destroy();
            mCurOpList.clear();
        }
        super.close(cancel);
    }

    @Override
    public void notifyStreamTimeChanged(long pos, int state) {
        super.notifyStreamTimeChanged(pos, state);

        // Only state 1 updates the icon and scroll. The strip follows the playhead using the
        // copy's current duration.
        if (state == 1) {
            mIvPlayControl.setImageResource(R.drawable.ic_pause_black_24dp);
            mPanelContext.getTimelineView().scrollOnStreamTimeChanged(pos, mCopiedTimeline.getDuration());
        }
    }

    @Override
    public void notifyPlaybackStopped() {
        super.notifyPlaybackStopped();
        Log.d(TAG, "notifyPlaybackStopped: ");
        mIvPlayControl.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        // The strip scrolls to the group end only when the engine reports "STOPPED"; other states
        // leave the scroll position as it is.
        if (TextUtils.equals(ZveEditWrapper.getInstance().getEngineState(), "STOPPED")) {
            mPanelContext.getTimelineView().scrollToGroupEnd();
        }
    }

    /** A split makes the strip's groups after the split one place further on. */
    static void shiftAfterSplit(int splitGroup, List<Integer> deletedGroups) {
        // Only indices strictly greater than the split group are shifted. For example, deleted [3]
        // with a split at group 1 becomes [4].
        for (int i = 0; i < deletedGroups.size(); i++) {
            if (deletedGroups.get(i) > splitGroup) {
                deletedGroups.set(i, deletedGroups.get(i) + 1);
            }
        }
    }

    /** The track's clip index of a strip group, counted without the deleted groups before it. */
    static int clipIndexOf(int groupIndex, List<Integer> deletedGroups) {
        // Each deleted group before this one removes one clip ahead of it. For example, group 5
        // with deleted groups [2, 4] maps to clip 3.
        int index = groupIndex;
        for (int deleted : deletedGroups) {
            if (deleted < groupIndex) {
                index--;
            }
        }
        return index;
    }

    private void handlePlayControl() {
        // Picks the action from the engine state string: "STOPPED" or "SEEKING" resumes playback,
        // and "PLAYBACK" pauses it. Any other state does nothing.
        String engineState = ZveEditWrapper.getInstance().getEngineState();

        // 重新播放
        if (TextUtils.equals("STOPPED", engineState) ||
                TextUtils.equals("SEEKING", engineState)) {
            // 从当前位置开始播放到当前组结束位置
            ZveEditWrapper.getInstance().playback(
                    mCopiedTimeline,
                    mCopiedTimeline.getCurrentPosition(),
                    (long)(mPanelContext.getTimelineView().getCurrentImageGroup().getCurRightPos() * mCopiedTimeline.getDuration()),
                    0);
        } else if (TextUtils.equals("PLAYBACK", engineState)) {
            // 停止播放
            ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
        }
    }
}
