/*
 * Background-music editing panel. Each show() clones the context's timeline into mCopiedTimeline,
 * and every edit here goes to that copy: adding a looped music track, changing the video and music
 * volumes, muting. Apply passes the copy to updateTimeline(). Cancel stops the engine and destroys
 * the copy. Picking a file goes out through requestFile() and returns in onFileRequestResult(),
 * which rebuilds the music track and asks the wave generator for samples. The samples pile up in
 * mAudioWaveList and enable the edit button once finished. That button hands the file, samples and
 * copy to a child AudioWaveEditPanel; while it is shown, playback notifications are forwarded to
 * it, and when it closes, its timeline replaces the copy.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoedit.audiowave.IZveAudioWaveListener;
import com.zhihu.media.videoedit.audiowave.ZveAudioWaveGenerator;
import com.zhihu.media.videoedit.media.ZveAVFileInfo;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.AudioWareView;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@NBSInstrumented
public class MusicEditPanel extends AbstractEditPanel
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "MusicEditPanel";

    /**
     * Ties the request made in chooseBgm() to its result; only results carrying this code and
     * RESULT_OK are applied.
     */
    private final int REQUEST_CODE_BGM_CHOOSE = 400;

    private Button mBtnChooseMusic;
    private TextView mTvMusicMute;       // mute background music
    /**
     * Package-private; enabled only once waveform generation reports it is finished, and disabled
     * again on cancel.
     */
    Button mBtnEditMusic;             // edit background music

    private SeekBar mSbVideoAudio; // adjust the volume of video
    private SeekBar mSbMusicAudio; // adjust the volume of music
    private TextView mTvSelectedAudioFile;

    /**
     * Set either from a picked file or from the clip already on the music track; cleared on
     * cancel.
     */
    private String mSelectAudioFilePath; // select background music file full path
    // whether the background music track is currently muted
    private boolean mIsMusicMute;

    /**
     * The working copy returned by getTimeline(); null until the first show(), and replaced by the
     * wave panel's timeline when that panel closes with one.
     */
    private ZveTimeline mCopiedTimeline;

    /**
     * Created on the first show() and reused afterwards; onFileRequestResult() and the edit button
     * depend on show() having run first.
     */
    private AudioWaveEditPanel mAudioWavePanel;

    // this flag represent is showing AudioWaveEditPanel or not
    private boolean mAudioWavePanelShow;

    /**
     * Disabled at every show() and enabled by any change, so Apply is offered only after something
     * was edited.
     */
    private View mBtnApply;

    public MusicEditPanel(EditPanelContext panelContext, EditPanelListener e) {
        super(4, panelContext, e);

        // initialize panel UI
        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext()).inflate(R.layout.edit_panel_music, mPanelContext.getPanelHolderView(), false);
        // Field initializers run before the constructor body whatever their place in the class, so
        // mAudioWaveListener is already set here even though it is declared at the end.
        mAudioWaveGenerator = ZveAudioWaveGenerator.createAudioWaveGenerator(mAudioWaveListener);
        mBtnChooseMusic = mPanelView.findViewById(R.id.btn_choose_bgm);
        mTvMusicMute = mPanelView.findViewById(R.id.tv_mute);
        mBtnEditMusic = mPanelView.findViewById(R.id.btn_edit_bgm);
        mSbVideoAudio = mPanelView.findViewById(R.id.sb_video_audio);
        mSbMusicAudio = mPanelView.findViewById(R.id.sb_music_audio);
        mTvSelectedAudioFile = mPanelView.findViewById(R.id.tv_selected_file_name);
        mTvSelectedAudioFile.setVisibility(View.GONE);

        // disabled
        mTvMusicMute.setEnabled(false);
        // Mute, edit and music volume stay off until there is music; a file pick or an existing
        // music clip turns some of them on again.
        mBtnEditMusic.setEnabled(false);
        mSbMusicAudio.setEnabled(false);

        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnApply = mPanelView.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);
        mBtnChooseMusic.setOnClickListener(this);
        mTvMusicMute.setOnClickListener(this);
        mBtnEditMusic.setOnClickListener(this);

        // Both seek bars share this listener; onProgressChanged() tells them apart by id.
        mSbVideoAudio.setOnSeekBarChangeListener(this);
        mSbMusicAudio.setOnSeekBarChangeListener(this);
    }

    @Nullable
    @Override
    public ZveTimeline getTimeline() {
        return mCopiedTimeline;
    }

    @Override
    public void onFileRequestResult(int requestCode, int resultCode, Intent data) {
        super.onFileRequestResult(requestCode, resultCode, data);
        // Whatever the outcome of this block, the preview restarts from the current position
        // afterwards, including for other request codes.
        if (requestCode == REQUEST_CODE_BGM_CHOOSE && resultCode == Activity.RESULT_OK) {
            final Uri filePath = data.getData();
            if (filePath == null) {
                Logger.e(TAG, "Bgm choose failed cause we can not get uri, request code: " + requestCode);
                Toast.makeText(mPanelContext.getHolderContext(), "音频选择失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The content Uri from the picker is turned into a filesystem path, which the engine
            // calls below take.
            mSelectAudioFilePath = FileUtils.getAbsolutePath(mPanelContext.getHolderContext(), filePath);
            Logger.d(TAG, "Got audio file, path: " + mSelectAudioFilePath);
            mTvMusicMute.setEnabled(true);

            mSbMusicAudio.setEnabled(true);
            mTvSelectedAudioFile.setVisibility(View.VISIBLE);
            mTvSelectedAudioFile.setText(mSelectAudioFilePath);

            addAudioTrack();

            // The wave listener only appends, so old samples must go before a new request or the
            // two files' waves would mix.
            mAudioWaveList.clear();
            // The waveform is requested only if the track gained a first clip, over 0 to that
            // clip's media length. The step comes from the wave panel for the timeline's duration.
            final ZveClip firstClip = mCopiedTimeline.getTrack(1, 0).getClipByIndex(0);
            if (firstClip != null) {
                final long duration = firstClip.getClipMediaLength();
                mAudioWaveGenerator.getAudioWaveFromFile(mSelectAudioFilePath, 0, duration,
                        mAudioWavePanel.getStepDuration(mCopiedTimeline.getDuration()));
            }

            // enable apply to save the changes
            mBtnApply.setEnabled(true);
        }

        // start play preview from current position
        ZveEditWrapper.getInstance().playback(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(),
                mCopiedTimeline.getDuration(), 0);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The generator is destroyed after the base dispose; no wave requests can be made after
        // this.
        mAudioWaveGenerator.destroy();
    }

    @Override
    public void show() {
        super.show();

        // create panel timeline for restore purpose
        mCopiedTimeline = mPanelContext.getTimeline().clone();

        // mAudioWavePanel's timeline is nullptr now, maybe we should set time line on onPanelShow callback
        if (mAudioWavePanel == null) {
            // The child panel's close callback puts this panel's view back into the holder,
            // re-enables Apply, adopts the child's timeline when it is non-null and restarts the
            // preview from 0.
            mAudioWavePanel = new AudioWaveEditPanel(mPanelContext,
                    new EditPanelListener() {
                        @Override
                        public void onPanelShow(int panelId) {
                            // do nothing
                        }

                        @Override
                        public void onPanelClose(int panelId) {
                            // replace current music edit timeline with music wave panel's timeline
                            mPanelContext.getPanelHolderView().removeAllViews();
                            mPanelContext.getPanelHolderView().addView(mPanelView);
                            mAudioWavePanelShow = false;
                            mBtnApply.setEnabled(true);

                            ZveTimeline timeline = mAudioWavePanel.getTimeline();
                            if (timeline != null) {
                                mCopiedTimeline = timeline;
                            }

                            // start play preview
                            ZveEditWrapper.getInstance().playback(mCopiedTimeline, 0,
                                    mCopiedTimeline.getDuration(), 0);
                        }
                    });
        }

        // check existing audio track
        mBtnApply.setEnabled(false);
        // Apply and the music volume bar are reset on every show; the music bar is re-enabled
        // below only when the copy already has a music clip.
        mSbMusicAudio.setEnabled(false);
        // The same getTrack(1, 0) lookup serves as the music track throughout this panel.
        final ZveTrack audioTrack = mCopiedTimeline.getTrack(1, 0);
        if (audioTrack != null) {
            final ZveClip audioClip = audioTrack.getClipByIndex(0);
            if (audioClip != null) {
                mTvSelectedAudioFile.setText(audioClip.getFilePath());
                mSelectAudioFilePath = audioClip.getFilePath();
                mSbMusicAudio.setEnabled(true);
                // The bar mirrors the existing track's volume; addAudioTrack() resets new tracks
                // to 100.
                final int volume = audioTrack.getVolume();
                mSbMusicAudio.setProgress(volume);

                // An existing clip gets a fresh waveform too, so the edit button can be enabled
                // without picking a file again.
                mAudioWaveList.clear();
                mAudioWaveGenerator.getAudioWaveFromFile(mSelectAudioFilePath, 0,
                        audioClip.getClipMediaLength(),
                        mAudioWavePanel.getStepDuration(mCopiedTimeline.getDuration()));
            }
        }

        // initialize seek bars' progress
        final int volume = mCopiedTimeline.getMainTrack().getVolume();
        // The video bar always shows the main track's volume of the fresh copy.
        mSbVideoAudio.setProgress(volume);

        // start play preview
        ZveEditWrapper.getInstance().playback(mCopiedTimeline, 0,
                mCopiedTimeline.getDuration(), 0);
    }

    @Override
    public void notifyStreamTimeChanged(long streamTime, int state) {
        super.notifyStreamTimeChanged(streamTime, state);
        // Playback notifications go to the child panel only while it is shown.
        if (mAudioWavePanelShow) {
            mAudioWavePanel.notifyStreamTimeChanged(streamTime, state);
        }
    }

    @Override
    public void notifyPlaybackStopped() {
        super.notifyPlaybackStopped();
        if (mAudioWavePanelShow) {
            mAudioWavePanel.notifyPlaybackStopped();
        }
    }

    @Override
    public void notifyPlaybackEOF() {
        super.notifyPlaybackEOF();
        if (mAudioWavePanelShow) {
            // At end of stream the child panel handles it while shown; otherwise the preview loops
            // from 0.
            mAudioWavePanel.notifyPlaybackEOF();
        } else {
            // start play preview
            ZveEditWrapper.getInstance().playback(mCopiedTimeline, 0,
                    mCopiedTimeline.getDuration(), 0);
        }
    }

    @Override
    public void close(boolean cancel) {
        // Cancel clears the chosen file, resets the mute state and colour, stops the engine and
        // destroys the copy, so the context's timeline is left as it was. Apply hands the copy to
        // the context instead.
        if (cancel) {
            // restore timeline when we don't want changes to be saved
            mTvSelectedAudioFile.setText("");
            mSelectAudioFilePath = null;
            mBtnEditMusic.setEnabled(false);
            mIsMusicMute = false;
            mTvMusicMute.setBackgroundColor(mPanelContext.getHolderContext().getResources()
                    .getColor(R.color.theme_dark));
            mSbMusicAudio.setEnabled(true);
            ZveEditWrapper.getInstance().stopEngine();
            mCopiedTimeline.destroy();
        } else {
            mPanelContext.updateTimeline(mCopiedTimeline);
        }
        super.close(cancel);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            this.close(true); // discard changes
        } else if (id == R.id.btn_apply) {
            this.close(false); // make changes store permanently
        } else if (id == R.id.btn_choose_bgm) {
            this.chooseBgm();
        } else if (id == R.id.tv_mute) {
            // workflow:
            //  1. if music is on, change status to mute and set the music track's volume to 0
            //  2. if music is mute, change status to on and restore the music track's volume from the seek bar
            if (mIsMusicMute) {
                // Unmuting restores the music bar's current value. The mute state flips only when
                // setAudioTrackVolume() finds a music track.
                final int volume = mSbMusicAudio.getProgress();
                if (setAudioTrackVolume(volume)) {
                    mIsMusicMute = false;
                    mTvMusicMute.setBackgroundColor(mPanelContext.getHolderContext().getResources()
                            .getColor(R.color.theme_dark));
                    mSbMusicAudio.setEnabled(true);
                }
            } else {
                // mute current bgm
                if (setAudioTrackVolume(0)) {
                    mIsMusicMute = true;
                    mTvMusicMute.setBackgroundColor(mPanelContext.getHolderContext().getResources()
                            .getColor(R.color.theme_red));
                    mSbMusicAudio.setEnabled(false);
                }
            }
        } else if (id == R.id.btn_edit_bgm) {
            // Playback is halted before the hand-off. The child gets the same sample list object
            // and the working copy, not a clone.
            ZveEditWrapper.getInstance().seek(mCopiedTimeline, mCopiedTimeline.getCurrentPosition(), 0);
            ZveEditWrapper.getInstance().stopEngine();
            mAudioWavePanel.setAudioInfo(mSelectAudioFilePath, mAudioWaveList);
            mAudioWavePanel.setTimeLine(mCopiedTimeline);
            mAudioWavePanel.show();
            // This flag routes later playback notifications to the child until its close callback
            // clears it.
            mAudioWavePanelShow = true;
        } else if (id == R.id.sb_video_audio) {
        } else if (id == R.id.sb_music_audio) {
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignoring programmatic changes keeps the setProgress() calls in show() from enabling
        // Apply or writing volumes back.
        if (!fromUser) {
            return;
        }
        mBtnApply.setEnabled(true);
        int id = seekBar.getId();
        if (id == R.id.sb_video_audio) {
            setMainTrackVolume(progress);
        } else if (id == R.id.sb_music_audio) {
            setAudioTrackVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Choose background music file.
     */
    private void chooseBgm() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mPanelContext.requestFile(REQUEST_CODE_BGM_CHOOSE, intent);
    }

    /**
     * add one audio track to timeline
     * <p>
     * Scheme: audio.fadeIn + ... + audio.duration + .. + audio.fadeOut
     */
    private void addAudioTrack() {
        // An existing music track is emptied and reused; otherwise a new one is appended. Either
        // way the track holds only clips built below.
        ZveTrack audioTrack = mCopiedTimeline.getTrack(1, 0);
        if (audioTrack == null) {
            audioTrack = mCopiedTimeline.appendTrack(1);
        } else {
            audioTrack.clear();
        }
        final ZveAVFileInfo fileInfo = ZveEditWrapper.getAVFileInfoFromFile(mSelectAudioFilePath);
        // On failure the cleared or newly appended track is left without clips.
        if (fileInfo == null) {
            Toast.makeText(mPanelContext.getHolderContext(), "获取音频信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // append first audio clip
        ZveClip audioClip = audioTrack.appendClip(mSelectAudioFilePath, 0,
                mCopiedTimeline.getDuration());
        if (audioClip == null) {
            Toast.makeText(mPanelContext.getHolderContext(), "背景音乐添加失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // remain is how much of the timeline the file does not cover. Each pass either duplicates
        // clip 0 for a full copy or appends a partial clip of length remain. Example with fade-out
        // 1000, timeline 25000 and file 10000: 15000 duplicates, 5000 appends 0 to 5000, then
        // -5000 ends. With a timeline of 10500, the remaining 500 is below the fade-out, so
        // nothing is appended.
        long remain = mCopiedTimeline.getDuration() - fileInfo.duration;
        if (remain > 0) {
            do {
                Logger.d(TAG, "addAudioTrack, remain: " + remain);
                if (remain >= GlobalSettings.getInstance().getMusicFadeOutDuration(mPanelContext.getHolderContext())
                        && remain < fileInfo.duration) {
                    // append rest part
                    audioTrack.appendClip(mSelectAudioFilePath, 0, remain);
                } else if (remain >= fileInfo.duration) {
                    // duplicate audio clip
                    audioTrack.duplicateClip(0);
                }
                remain -= fileInfo.duration;
            } while (remain > 0);
        }

        // reset audio track volume to default
        audioTrack.setVolume(100);

        // set fade in
        audioClip = audioTrack.getClipByIndex(0);
        // Fade-in goes on the first clip. The setting is divided by 1000, so 1500 becomes 1.5.
        // With one clip, fade-in and fade-out land on the same clip.
        audioClip.setExtraCapacity(16, true);
        audioClip.setExtraCapacityParam("fadeIn",
                (float) GlobalSettings.getInstance().getMusicFadeInDuration(mPanelContext.getHolderContext()) / (float) 1000);

        // set fade out
        audioClip = audioTrack.getClipByIndex(audioTrack.getClipCount() - 1);
        audioClip.setExtraCapacity(32, true);
        audioClip.setExtraCapacityParam("fadeOut",
                (float) GlobalSettings.getInstance().getMusicFadeOutDuration(mPanelContext.getHolderContext()) / (float) 1000);
    }

    /**
     * Returns false without a music track, so the mute toggle keeps its state and colour
     * unchanged.
     */
    private boolean setAudioTrackVolume(int volume) {
        ZveTrack track = mCopiedTimeline.getTrack(1, 0);
        if (track != null) {
            track.setVolume(volume);
            return true;
        }

        Logger.e(TAG, "No audio track found, mute audio track failed!");
        return false;
    }

    private void setMainTrackVolume(int volume) {
        // Changes only the copy's main track; the context's timeline changes only on Apply.
        mCopiedTimeline.getMainTrack().setVolume(volume);
    }

    /**
     * Shared with the child panel: cleared before each wave request, filled by the generator
     * callbacks below.
     */
    List<AudioWareView.AudioWave> mAudioWaveList = new ArrayList<>();
    private IZveAudioWaveListener mAudioWaveListener = new IZveAudioWaveListener() {
        @Override
        public void audioWaveArrived(long id, long timestamp, double min, double max, boolean isFinished) {
            Logger.d(TAG, "audioWaveArrived: " + id + ", timestamp: " + timestamp + ", min amplitude: " + min
                    + ", max amplitude: " + max + ", is finished: " + isFinished);
            mAudioWaveList.add(new AudioWareView.AudioWave(timestamp, min, max));
            if (isFinished) {
                // The button is changed through mPanelContext.post rather than directly from this
                // callback, and only after the last sample arrives.
                mPanelContext.post(() -> {
                    mBtnEditMusic.setEnabled(true);
                });
            }
        }

        @Override
        public void audioWaveFailed(long id, long timestamp, String description) {
            // Failures are only logged, so the edit button stays disabled for that file.
            Logger.e(TAG, "audioWaveFailed: " + id + ", timestamp: " + timestamp + ", error: " + description);
        }
    };

    private ZveAudioWaveGenerator mAudioWaveGenerator;
}
