/*
 * Lets the user pick which stretch of a background-music file plays under the video, by scrolling
 * a horizontal list of waveform bars, and toggle fade-in, looping and fade-out. All edits go to a
 * clone of the timeline, whose track (1, 0) holds the music clips. Scrolling updates the selected
 * start and end times. Once scrolling stops, a delayed task rebuilds that track and restarts
 * playback. Playback progress colours the bars already played. The caller must call setAudioInfo
 * and setTimeLine before show, and getStepDuration sets the padding-bar width.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.AudioWareView;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class AudioWaveEditPanel extends AbstractEditPanel implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AudioWaveEditPanel";

    /**
     * Private clone made by setTimeLine; getTimeline hands it out, and cancelling destroys it and
     * sets it to null.
     */
    private ZveTimeline mCopiedTimeLine;

    private String mAudioFilePath;

    private RecyclerView mRcvAudioWaveList;
    private WaveListAdapter mAudioWaveListAdapter;
    private LinearLayoutManager mAudioWaveListLayoutManager;
    private Button mBtnUndo;
    private TextView mTvStartTime;
    private CheckBox mCbFadeIn;
    private CheckBox mCbLoop;
    private CheckBox mCbFadeOut;
    private View mBtnApply;

    /**
     * Checkbox states as of the last apply; cancelling puts the checkboxes back to these values.
     */
    private boolean mFadeInEnabled = true;
    private boolean mLoopEnabled = true;
    private boolean mFadeOutEnabled = true;

    /**
     * Current playback position mapped into the music file; bars with an earlier timestamp are
     * drawn red.
     */
    private long mCurBgmTime;
    /**
     * Selected segment bounds, as wave timestamps in the music file; set by show from the clips
     * and by scrolling from the visible bars.
     */
    private long mCurBgmStartTime;
    private long mCurBgmEndTime;
    /**
     * Index of the first visible bar, matching mCurBgmStartTime.
     */
    private int mFirstPos;

    long getBgmStartTime() {
        return mCurBgmStartTime;
    }

    private long mStepDuration;
    private int mPaddingWidth;
    /**
     * Field initializers run after the superclass constructor returns, so mPanelContext is already
     * readable here.
     */
    private int mWaveWidth = DensityUtils.dip2px(mPanelContext.getHolderContext(), 2);
    private int mWaveDistance = DensityUtils.dip2px(mPanelContext.getHolderContext(), 5);
    private int mMaxWaveHeight = DensityUtils.dip2px(mPanelContext.getHolderContext(), 40);

    private List<AudioWareView.AudioWave> mAudioWaveList = new ArrayList<>();

    /**
     * Splits the duration across as many bar slots as fit the screen, and sizes the trailing
     * padding bar. Example: a 1080 px screen with 21 px slots holds 1080/21 = 51 slots, so 51000
     * gives a step of 1000. If the fade durations add up to 4000, padding = 1080 - (4000/1000 + 2)
     * * 21 = 954 px. The list can then scroll until only about six bars remain before the padding,
     * which bounds the shortest segment.
     */
    long getStepDuration(long duration) {
        mStepDuration = duration / (mPanelContext.getScreenWidth() / (mWaveWidth + mWaveDistance));
        mPaddingWidth = (int) (mPanelContext.getScreenWidth() -
                ((GlobalSettings.getInstance().getMusicFadeInDuration(mPanelContext.getHolderContext()) +
                        GlobalSettings.getInstance().getMusicFadeOutDuration(mPanelContext.getHolderContext())) * 1.0f / mStepDuration + 2)
                        * (mWaveWidth + mWaveDistance));
        return mStepDuration;
    }

    public AudioWaveEditPanel(EditPanelContext context, EditPanelListener listener) {
        super(5, context, listener);
        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext())
                .inflate(R.layout.edit_panel_audiowave, mPanelContext.getPanelHolderView(), false);
        mRcvAudioWaveList = (RecyclerView) mPanelView.findViewById(R.id.rcv_audio_wave_list);
        mAudioWaveListAdapter = new WaveListAdapter();
        mAudioWaveListLayoutManager = new LinearLayoutManager(mPanelContext.getHolderContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRcvAudioWaveList.setLayoutManager(mAudioWaveListLayoutManager);
        mRcvAudioWaveList.setAdapter(mAudioWaveListAdapter);
        mBtnUndo = (Button) mPanelView.findViewById(R.id.btn_undo);
        mTvStartTime = (TextView) mPanelView.findViewById(R.id.tv_audio_start_time);
        mCbFadeIn = (CheckBox) mPanelView.findViewById(R.id.cb_fade_in);
        mCbLoop = (CheckBox) mPanelView.findViewById(R.id.cb_loop);
        mCbFadeOut = (CheckBox) mPanelView.findViewById(R.id.cb_fade_out);

        mBtnUndo.setEnabled(false);

        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnApply = mPanelView.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);
        mBtnUndo.setOnClickListener(this);

        mCbFadeIn.setOnCheckedChangeListener(this);
        mCbLoop.setOnCheckedChangeListener(this);
        mCbFadeOut.setOnCheckedChangeListener(this);

        mRcvAudioWaveList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end uses the last fully visible bar, so a half-cut bar at the right edge is
                // not counted.
                int firstPos = mAudioWaveListLayoutManager.findFirstVisibleItemPosition();
                int lastPos = mAudioWaveListLayoutManager.findLastCompletelyVisibleItemPosition();
                Logger.d(TAG, "onScrolled, first pos: " + dx + ", last pos: " + mRcvAudioWaveList.getScrollY());
                if (firstPos == -1 || lastPos == -1) {
                    return;
                }
                mFirstPos = firstPos;
                // The padding sentinel has timestamp -1, so when it is the last fully visible item
                // the end steps back to the last real bar.
                if (lastPos == mAudioWaveList.size() - 1) {
                    lastPos--;
                }
                mCurBgmStartTime = mAudioWaveList.get(mFirstPos).timestamp;
                mCurBgmEndTime = mAudioWaveList.get(lastPos).timestamp;
                // Shows the start as m:ss; e.g. 75000 gives 75000/60000 = 1 and 75000/1000 % 60 =
                // 15, so "1:15".
                mTvStartTime.setText(String.format(Locale.getDefault(),"%d:%02d",
                        mCurBgmStartTime / 60000, mCurBgmStartTime / 1000 % 60));
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: " + newState);
                // While the list moves, seeking to 0 holds preview playback still, and any scroll
                // counts as a change worth applying.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ZveEditWrapper.getInstance().seek(mCopiedTimeLine, 0, 0);
                    mBtnApply.setEnabled(true);
                } else {
                    // Clearing pending callbacks first leaves a single play task, run 300 ms after
                    // the last time scrolling stopped.
                    mPanelContext.removeAllCallbacks();
                    mPanelContext.postDelayed(300, mPlayTask);
                }
            }
        });
    }

    /**
     * Appends a sentinel wave with timestamp -1 that the adapter draws as the padding item, so the
     * list always has one item more than the real bars.
     */
    void setAudioInfo(String audioFilePath, List<AudioWareView.AudioWave> waveData) {
        mAudioFilePath = audioFilePath;
        mAudioWaveList.clear();
        mAudioWaveList.addAll(waveData);
        mAudioWaveList.add(new AudioWareView.AudioWave(-1, 0, 0));
    }

    void setTimeLine(ZveTimeline timeLine) {
        mCopiedTimeLine = timeLine.clone();
    }

    @Override
    public ZveTimeline getTimeline() {
        return mCopiedTimeLine;
    }

    @Override
    public void show() {
        // Apply stays disabled until a scroll or checkbox change.
        mBtnApply.setEnabled(false);
        ZveTrack track = mCopiedTimeLine.getTrack(1, 0);
        ZveClip firstClip = track.getClipByIndex(0);
        // The selection spans from the first clip's trim-in to the last clip's trim-out, so a
        // looped track reports the original segment.
        ZveClip lastClip = track.getClipByIndex(track.getClipCount() - 1);
        mCurBgmStartTime = firstClip.getTrimIn();
        mCurBgmEndTime = lastClip.getTrimOut();
        // Takes the last bar whose timestamp is at or before the start, assuming ascending
        // timestamps; e.g. timestamps 0, 1000, 2000 and start 1500 give position 1.
        for (int i = 0; i < mAudioWaveList.size(); ++i) {
            if (mAudioWaveList.get(i).timestamp <= mCurBgmStartTime) {
                mFirstPos = i;
            } else {
                break;
            }
        }
        Logger.d(TAG, "Audio wave panel show, cur bgm start time: " + mCurBgmStartTime +
                ", cur bgm end time: " + mCurBgmEndTime + ", cur first pos: " + mFirstPos);
        mAudioWaveListLayoutManager.scrollToPositionWithOffset(mFirstPos, 0);
        mAudioWaveListAdapter.notifyDataSetChanged();
        // Plays the whole timeline from 0 as a preview; notifyPlaybackEOF restarts it at the end.
        ZveEditWrapper.getInstance().playback(mCopiedTimeLine, 0, mCopiedTimeLine.getDuration(), 0);
        super.show();
    }

    @Override
    public void close(boolean backward) {
        Logger.d(TAG, "Audio wave panel before close, cur bgm start time: " + mCurBgmStartTime +
                ", cur bgm end time: " + mCurBgmEndTime + ", cur first pos: " + mFirstPos);
        if (backward) {
            // setChecked fires onCheckedChanged only when the state changes, and that rebuilds
            // clips on the clone. So restoring must happen before the clone is destroyed and
            // nulled below.
            mCbFadeIn.setChecked(mFadeInEnabled);
            mCbLoop.setChecked(mLoopEnabled);
            mCbFadeOut.setChecked(mFadeOutEnabled);
            ZveEditWrapper.getInstance().seek(mCopiedTimeLine, 0, 0);
            ZveEditWrapper.getInstance().stopEngine();
            mCopiedTimeLine.destroy();
            mCopiedTimeLine = null;
        } else {
            // Apply only records the checkbox states; the edited clone stays alive and getTimeline
            // hands it out.
            mFadeInEnabled = mCbFadeIn.isChecked();
            mLoopEnabled = mCbLoop.isChecked();
            mFadeOutEnabled = mCbFadeOut.isChecked();
        }
        Logger.d(TAG, "Audio wave panel after close, cur bgm start time: " + mCurBgmStartTime +
                ", cur bgm end time: " + mCurBgmEndTime + ", cur first pos: " + mFirstPos);
        super.close(backward);
    }

    @Override
    public void notifyStreamTimeChanged(long time, int tag) {
        super.notifyStreamTimeChanged(time, tag);
        // Maps timeline time into the music file. With looping, start 10000, end 30000 and time
        // 45000 give 45000 % 20000 + 10000 = 15000. Without looping it is simply time + start.
        if (mCbLoop.isChecked()) {
            mCurBgmTime =  time % (mCurBgmEndTime - mCurBgmStartTime) + mCurBgmStartTime;
        } else {
            mCurBgmTime = time + mCurBgmStartTime;
        }
        // Rebinds every bar so the red/white split follows playback.
        mAudioWaveListAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyPlaybackEOF() {
        super.notifyPlaybackEOF();
        ZveEditWrapper.getInstance().playback(mCopiedTimeLine, 0, mCopiedTimeLine.getDuration(), 0);
    }

    private Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            // The task runs 300 ms after it is posted, so a cancel may have nulled the clone in
            // between.
            if (mCopiedTimeLine == null) {
                return;
            }
            setAudioLoop();
        }
    };

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_cancel:
                close(true);
                break;
            case R.id.btn_apply:
                close(false);
                break;
            case R.id.btn_undo:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle, including those fired by restoring states in close, enables apply.
        mBtnApply.setEnabled(true);
        switch (buttonView.getId()) {
            case R.id.cb_fade_in:
                setAudioFadeIn();
                break;
            case R.id.cb_loop:
                setAudioLoop();
                break;
            case R.id.cb_fade_out:
                setAudioFadeOut();
                break;
        }
    }

    private void setAudioFadeOut() {
        ZveTrack track = mCopiedTimeLine.getTrack(1, 0);
        ZveClip clip = track.getClipByIndex(track.getClipCount() - 1);
        // Flag 32 marks fade-out and goes only on the last clip, where the music ends.
        clip.setExtraCapacity(32, mCbFadeOut.isChecked());
        if (mCbFadeOut.isChecked()) {
            // The duration is divided by 1000 as a float, e.g. 2000 becomes 2.0; it is set only
            // when enabling.
            clip.setExtraCapacityParam("fadeOut",
                    GlobalSettings.getInstance().getMusicFadeOutDuration(mPanelContext.getHolderContext()) / 1000f);
        }
        ZveEditWrapper.getInstance().playback(mCopiedTimeLine, 0, mCopiedTimeLine.getDuration(), 0);
    }

    /**
     * Rebuilds track (1, 0) from scratch: it clears the whole timeline range and appends the
     * selected segment. If the append fails it returns, leaving the track empty.
     */
    private void setAudioLoop() {
        ZveTrack track = mCopiedTimeLine.getTrack(1, 0);
        if (track == null) {
            return;
        }
        Logger.d(TAG, "Play task, before delete, clip count: " + track.getClipCount());
        track.deleteTrackRange(0, mCopiedTimeLine.getDuration(), false);
        Logger.d(TAG, "Play task, after delete, clip count: " + track.getClipCount());
        if (track.appendClip(mAudioFilePath, mCurBgmStartTime, mCurBgmEndTime) == null) {
            return;
        }
        if (mCbLoop.isChecked()) {
            // Time still to fill after the first copy of the segment.
            long remain = mCopiedTimeLine.getDuration() - (mCurBgmEndTime - mCurBgmStartTime);
            if (remain > 0) {
                do {
                    ZveClip clip = null;
                    Logger.d(TAG, "setAudioLoop, remain: " + remain + ", bgm start time: " + mCurBgmStartTime +
                            ", bgm end time: " + mCurBgmEndTime + ", video duration: " + mCopiedTimeLine.getDuration());
                    // While the remainder is at least a full segment, the last clip is duplicated.
                    // Then at most one partial clip covers the tail, but only if the tail is no
                    // shorter than the fade-out. Example: duration 50000, segment 20000 and
                    // fade-out 2000 give remain 30000, so one duplicate is added; the remaining
                    // 10000 gets a partial clip, making 3 clips in all. A tail under 2000 would be
                    // left without music.
                    if (remain >= GlobalSettings.getInstance().getMusicFadeOutDuration(mPanelContext.getHolderContext()) &&
                            remain < (mCurBgmEndTime - mCurBgmStartTime)) {
                        clip = track.appendClip(mAudioFilePath, mCurBgmStartTime, mCurBgmStartTime + remain);
                    } else if (remain >= (mCurBgmEndTime - mCurBgmStartTime)) {
                        clip = track.duplicateClip(track.getClipCount() - 1);
                    }
                    Logger.d(TAG, "setAudioLoop, added clip: " + clip);
                    remain -= mCurBgmEndTime - mCurBgmStartTime;
                } while (remain > 0);
            }
        }
        Logger.d(TAG, "setAudioLoop, after add, clip count: " + track.getClipCount());
        // Fade flags come from the current checkbox states.
        track.getClipByIndex(0).setExtraCapacity(16, mCbFadeIn.isChecked());
        track.getClipByIndex(0).setExtraCapacityParam("fadeIn",
                GlobalSettings.getInstance().getMusicFadeInDuration(mPanelContext.getHolderContext()) / 1000f);
        track.getClipByIndex(track.getClipCount() - 1)
                .setExtraCapacity(32, mCbFadeOut.isChecked());
        track.getClipByIndex(track.getClipCount() - 1).setExtraCapacityParam(
                "fadeOut",
                GlobalSettings.getInstance().getMusicFadeOutDuration(mPanelContext.getHolderContext()) / 1000f);
        ZveEditWrapper.getInstance().playback(mCopiedTimeLine, 0, mCopiedTimeLine.getDuration(), 0);
    }

    private void setAudioFadeIn() {
        ZveClip clip = mCopiedTimeLine.getTrack(1, 0).getClipByIndex(0);
        // Flag 16 marks fade-in and goes only on the first clip.
        clip.setExtraCapacity(16, mCbFadeIn.isChecked());
        if (mCbFadeIn.isChecked()) {
            clip.setExtraCapacityParam("fadeIn",
                    GlobalSettings.getInstance().getMusicFadeInDuration(mPanelContext.getHolderContext()) / 1000f);
        }
        ZveEditWrapper.getInstance().playback(mCopiedTimeLine, 0, mCopiedTimeLine.getDuration(), 0);
    }

    private class WaveListAdapter extends RecyclerView.Adapter<WaveListAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mPanelContext.getHolderContext())
                    .inflate(R.layout.item_audio_wave, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AudioWareView.AudioWave wave = mAudioWaveList.get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.waveView.getLayoutParams();
            // Real bars are drawn as vertical strips centred in a band of mMaxWaveHeight. With 120
            // px, maxAmplitude 0.5 and minAmplitude -0.5, both margins are 30 px.
            if (position != mAudioWaveList.size() - 1) {
                params.rightMargin = mWaveDistance;
                params.topMargin = (int) (mMaxWaveHeight * (1 - wave.maxAmplitude) / 2);
                params.bottomMargin = (int) (mMaxWaveHeight * (1 + wave.minAmplitude) / 2);
                params.width = mWaveWidth;
                // A bar whose timestamp is earlier than the mapped playback position counts as
                // already played.
                if (mCurBgmTime > wave.timestamp) {
                    holder.waveView.setBackgroundColor(mPanelContext.getHolderContext().getResources().getColor(R.color.theme_red));
                } else {
                    holder.waveView.setBackgroundColor(mPanelContext.getHolderContext().getResources().getColor(R.color.theme_white));
                }
            } else {
                // The sentinel becomes a wide dark spacer of mPaddingWidth, which is 0 until
                // getStepDuration runs.
                params.rightMargin = 0;
                params.width = mPaddingWidth;
                holder.waveView.setBackgroundColor(mPanelContext.getHolderContext().getResources().getColor(R.color.theme_dark));
            }

            holder.waveView.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return mAudioWaveList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View waveView;
            ViewHolder(View itemView) {
                super(itemView);
                waveView = itemView.findViewById(R.id.vw_audio_wave);
            }
        }
    }
}
