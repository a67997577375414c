/*
 * Shows captured media before it is saved. For a video it builds a timeline from every listed file
 * and plays it through the shared edit engine; for a photo it shows the first file with Glide. The
 * activity registers itself as the engine's playback and compile listener, sets both again in
 * onStart and clears them in onStop before stopping the engine. Apply either compiles the timeline
 * to a time-stamped file in Constants.OUTPUT_DIR, or copies the photo there and adds it to the
 * media store, then finishes with RESULT_OK. Cancel returns RESULT_CANCELED, and tracing
 * instrumentation calls bracket the lifecycle steps.
 */
package com.zhihu.media.videoeditdemo.shootedit.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveSurfaceView;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.callback.IZveCompileListener;
import com.zhihu.media.videoedit.callback.IZvePlaybackListener;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Media;
import com.zhihu.media.videoeditdemo.shootedit.shoot.views.RoundProgressbar;
import com.zhihu.media.videoeditdemo.shootedit.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        IZvePlaybackListener, IZveCompileListener {
    private static final String TAG = "PreviewActivity";
    /**
     * Intent keys shared by start() and onCreate(); if they disagree, onCreate sees an empty list
     * and cancels.
     */
    private static final String EXTRA_MEDIA_LIST = "extra_media_list";
    private static final String EXTRA_IS_VIDEO = "extra_is_video";

    public NBSTraceUnit _nbs_trace;

    private ZveSurfaceView mVwVideoPreview;
    private ImageView mIvPhotoPreview;
    private SeekBar mSbPlayProgress;
    private ImageView mIvPlayControl;
    private RoundProgressbar mVwCompileProgress;

    /**
     * Past onCreate this list is neither null nor empty, because onCreate finishes early
     * otherwise; entry 0 supplies the photo shown and the timeline's aspect ratio and width.
     */
    private List<Media> mMediaList;
    private boolean mIsVideo;
    /**
     * Set only in video mode; stays null for photos.
     */
    private ZveTimeline mZveTimeLine;

    /**
     * Launches for a result: the caller gets RESULT_OK after a successful save and RESULT_CANCELED
     * on back, close or a failed start.
     */
    public static void start(Activity from, int requestCode, ArrayList<Media> mediaList, boolean isVideo) {
        Intent intent = new Intent(from, PreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, mediaList);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Intent intent = getIntent();
        if (intent != null) {
            mMediaList = intent.getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
            mIsVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false);
        }

        // A missing intent, a missing extra or an empty list all end here, so later code indexes
        // element 0 without checks; the instrumentation end call is repeated before each early
        // return so the create trace is closed.
        if (mMediaList == null || mMediaList.isEmpty()) {
            Log.e(TAG, "Start preview failed, media list can not be null or empty!!!");
            setResult(RESULT_CANCELED);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_apply).setOnClickListener(this);
        mSbPlayProgress = findViewById(R.id.sb_play_progress);
        mSbPlayProgress.setOnSeekBarChangeListener(this);
        mIvPlayControl = findViewById(R.id.iv_play_control);
        mIvPlayControl.setOnClickListener(this);
        mVwCompileProgress = findViewById(R.id.vw_compile_progress);

        mVwVideoPreview = findViewById(R.id.vw_video_preview);
        mIvPhotoPreview = findViewById(R.id.vw_photo_preview);

        // For photos the seek bar is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (mIsVideo) {
            mVwVideoPreview.setVisibility(View.VISIBLE);
            mIvPhotoPreview.setVisibility(View.GONE);
            mSbPlayProgress.setVisibility(View.VISIBLE);
        } else {
            mVwVideoPreview.setVisibility(View.GONE);
            mIvPhotoPreview.setVisibility(View.VISIBLE);
            mSbPlayProgress.setVisibility(View.INVISIBLE);
        }

        if (!mIsVideo) {
            Glide.with(this).load(mMediaList.get(0).mFilePath).into(mIvPhotoPreview);
        } else {
            // Gathers every path in list order for the timeline.
            String[] files = new String[mMediaList.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = mMediaList.get(i).mFilePath;
            }
            // Only the first item's aspect ratio and width are passed, and they apply to the whole
            // list.
            mZveTimeLine = ZveTimeline.createTimelineWithFileList(files, mMediaList.get(0).mAspectRatio, mMediaList.get(0).mWidth);
            if (null != mZveTimeLine) {
                mZveTimeLine.printInfo();

            }
            if (mZveTimeLine == null) {
                Log.d(TAG, "Start preview failed, cause we can not create time line!!!");
                setResult(RESULT_CANCELED);
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            // Binds the preview surface and this activity's callbacks to the shared engine
            // instance.
            ZveEditWrapper.getInstance().attachVideoDisplayWindow(mVwVideoPreview);
            ZveEditWrapper.getInstance().setCompileListener(this);
            ZveEditWrapper.getInstance().setPlaybackListener(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        // Listeners are set again because onStop cleared them; playback runs from the timeline's
        // current position to its end.
        if (mIsVideo) {
            ZveEditWrapper.getInstance().setCompileListener(this);
            ZveEditWrapper.getInstance().setPlaybackListener(this);
            ZveEditWrapper.getInstance().playback(mZveTimeLine, mZveTimeLine.getCurrentPosition(), mZveTimeLine.getDuration(), 0);
        } else {
            ZveEditWrapper.getInstance().seek(mZveTimeLine, 0, 0);
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Clearing both listeners detaches this activity from the shared engine before it is
        // stopped; onStart restores them.
        ZveEditWrapper.getInstance().setPlaybackListener(null);
        ZveEditWrapper.getInstance().setCompileListener(null);
        ZveEditWrapper.getInstance().stopEngine();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the engine reports state "COMPILE", so the screen cannot be left
        // mid-compile; the close button routes through here as well.
        if (TextUtils.equals(ZveEditWrapper.getInstance().getEngineState(), "COMPILE")) {
            Toast.makeText(this, R.string.media_compiling_warning, Toast.LENGTH_SHORT).show();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            onBackPressed();
        } else if (viewId == R.id.iv_apply) {
            if (mIsVideo) {
                // Compiles the whole timeline, from 0 to its duration, into a new file; the result
                // comes later through notifyCompileFinished or notifyCompileFailed, not here.
                ZveEditWrapper.getInstance().compile(mZveTimeLine, getCompiledFile(), 0, mZveTimeLine.getDuration(), 0, 3000);
            } else {
                String fileName = getCompiledFile();
                // The photo path skips the engine: the copy succeeds or fails at once, and
                // RESULT_OK is set before the media store insert, so a failed insert still
                // finishes as a success.
                if (FileUtils.fileCopy(mMediaList.get(0).mFilePath, fileName)) {
                    setResult(RESULT_OK);
                    try {
                        MediaStore.Images.Media.insertImage(getContentResolver(), fileName, "ZveDemoPhoto", "ZveDemoPhoto");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    Toast.makeText(this, "照片保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (viewId == R.id.iv_play_control) {
            // The play icon is hidden during playback and shown again by notifyPlaybackStopped;
            // this button always restarts from 0.
            mIvPlayControl.setVisibility(View.INVISIBLE);
            ZveEditWrapper.getInstance().playback(mZveTimeLine, 0, mZveTimeLine.getDuration(), 0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void notifyStreamTimeChanged(long currentPosition, int state) {
        Log.d(TAG, "notifyStreamTimeChanged: " + currentPosition + ", action: " + state);
        // Maps engine time onto the seek bar: position 2500 of a 10000 duration with max 100 gives
        // ratio 0.25 and progress 25. A zero duration makes the float ratio NaN or infinite.
        float ratio = currentPosition * 1.0f / (float) mZveTimeLine.getDuration();
        mSbPlayProgress.setProgress((int) (ratio * mSbPlayProgress.getMax()));
    }

    @Override
    public void notifyPlaybackStopped() {
        Log.d(TAG, "notifyPlaybackStopped: ");
        // While the engine reports "COMPILE", the play icon stays hidden so it does not appear
        // over the compile progress view.
        if (!TextUtils.equals(ZveEditWrapper.getInstance().getEngineState(), "COMPILE")) {
            runOnUiThread(() -> mIvPlayControl.setVisibility(View.VISIBLE));
        }
    }

    @Override
    public void notifyPlaybackEOF() {
        Log.d(TAG, "notifyPlaybackEOF: ");
    }

    @Override
    public void notifyCompileProgress(int progress) {
        Log.d(TAG, "notifyCompileProgress: " + progress);
        // View updates are posted with runOnUiThread because this callback is not assumed to run
        // on the main thread.
        runOnUiThread(() -> {
            mIvPlayControl.setVisibility(View.INVISIBLE);
            mVwCompileProgress.setVisibility(View.VISIBLE);
            mVwCompileProgress.setProgress(progress);
            mVwCompileProgress.setText(progress + "%");
        });
    }

    @Override
    public void notifyCompileFinished() {
        Log.d(TAG, "notifyCompileFinished: ");
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.media_compile_done, Toast.LENGTH_SHORT).show();
            // This is the only success exit for video; notifyCompileFailed shows a toast and
            // leaves the screen open, so Apply can be pressed again.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void notifyCompileFailed() {
        Log.d(TAG, "notifyCompileFailed: ");
        runOnUiThread(() -> Toast.makeText(this, R.string.media_compile_failed, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void notifyCompileElapsedTime(float elapsedTime) {
        Log.d(TAG, "notifyCompileElapsedTime: " + elapsedTime);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from notifyStreamTimeChanged also fires this callback; only user drags seek,
        // which avoids seeking in response to the engine's own time updates.
        if (!fromUser) {
            return;
        }
        Log.d(TAG, "onProgressChanged: " + progress);
        // Inverse of the mapping in notifyStreamTimeChanged: progress 50 of max 100 on a 10000 ms
        // timeline seeks to 5000 ms; the 1.0f factor keeps progress times duration in float, not
        // int.
        long seekTo = (long) (progress * 1.0f * mZveTimeLine.getDuration() / seekBar.getMax());
        ZveEditWrapper.getInstance().seek(mZveTimeLine, seekTo, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStartTrackingTouch: ");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch: ");
        // Releasing the thumb restarts playback from the dragged position to the end, using the
        // same progress-to-time mapping as onProgressChanged.
        ZveEditWrapper.getInstance().playback(mZveTimeLine,
                (long) (seekBar.getProgress() * 1.0f * mZveTimeLine.getDuration() / seekBar.getMax()),
                mZveTimeLine.getDuration(), 0);
        mIvPlayControl.setVisibility(View.INVISIBLE);
    }

    /**
     * The millisecond timestamp gives each save its own name, with an extension chosen by mode;
     * the directory is not created here.
     */
    private String getCompiledFile() {
        String name = mIsVideo ? "_compiled.mp4" : "_compiled.jpg";
        return new File(Constants.OUTPUT_DIR, System.currentTimeMillis() + name).getAbsolutePath();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key press to the tracing instrumentation before default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
