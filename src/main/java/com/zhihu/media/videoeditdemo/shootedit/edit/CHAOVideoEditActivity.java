/*
 * Runs a video editing screen. It takes a list of media paths from the launching intent and builds
 * a ZveTimeline from the first path only. It attaches a preview surface and a playback listener to
 * the shared ZveEditWrapper, and it sends user actions to a main panel or to one of six sub-panels
 * chosen by view id. Thumbnails for each main-track clip are requested from a
 * ZveThumbnailGenerator; once every slot has an image, they are laid out as per-clip groups in a
 * TimelineView. Touch events, playback callbacks and file-request results go to the currently
 * selected panel, or to the main panel when none is selected. The done button exports the timeline
 * and returns the output and cover paths as the activity result.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveSurfaceView;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoedit.callback.IZvePlaybackListener;
import com.zhihu.media.videoedit.media.ZveAVFileInfo;
import com.zhihu.media.videoedit.thumbnail.IZveThumbnailListener;
import com.zhihu.media.videoedit.thumbnail.ZveThumbnailGenerator;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.base.BaseActivity;
import com.zhihu.media.videoeditdemo.shootedit.dialog.OutputDialog;
import com.zhihu.media.videoeditdemo.shootedit.edit.model.Thumbnail;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.AbstractEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.CHAOClipEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.EditPanelContext;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.EffectEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.FilterEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.IDisposable;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.MainEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.MusicEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.TextEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate.AnimatedImageEditPanel;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;
import com.zhihu.media.videoeditdemo.shootedit.extension.TimelineExtension;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.CoverUtils;
import com.zhihu.media.videoeditdemo.shootedit.util.DateUiUtils;
import com.zhihu.media.videoeditdemo.shootedit.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the EditPanelContext for every panel, so panels reach the timeline, the views, the
 * main-thread handler and the thumbnail generator through this object; it also listens for
 * thumbnail results and for panels closing.
 */
@SuppressLint("UseSparseArrays")
@NBSInstrumented
public class CHAOVideoEditActivity extends BaseActivity implements View.OnClickListener, EditPanelContext,
    IZveThumbnailListener, AbstractEditPanel.EditPanelListener {
    private static final String TAG = "VideoEditActivity";
    /**
     * Intent extra key written by every start overload and read back in onCreate.
     */
    private static final String EXTRA_MEDIA_PATH_LIST = "extra_media_path_list";

    public NBSTraceUnit _nbs_trace;

    /**
     * The sub-panel now on screen, or null when only the main panel is showing; selectPanel sets
     * it and onPanelClose clears it.
     */
    AbstractEditPanel mCurrentPanel;
    MainEditPanel mMainPanel;
    TextView mTvPlayPosition;

    private ZveSurfaceView mSurfaceView;
    private ViewGroup mVwPanelContainer;
    private ViewGroup mVwPreviewContainer;
    private View mCloseView;
    private View mApplyView;
    private TextView mInteractiveModeSwitch;
    /**
     * Paths received from the intent; initZveEdit builds the timeline from element 0 only, while
     * panels see the whole list through getMediaPathList.
     */
    private List<String> mMediaPathList;
    private ZveThumbnailGenerator mZveThumbnailGenerator;
    private ZveTimeline mZveTimeline;
    /**
     * One entry per thumbnail slot across all clips; it is filled from the generator's worker
     * thread, so reads and writes lock on the list itself.
     */
    private List<Thumbnail> mThumbnailList = new ArrayList<>();
    /**
     * Request code mapped to the panel that was current when requestFile launched; a second
     * request with the same code overwrites the earlier entry.
     */
    private Map<Integer, AbstractEditPanel> mPanelFileRequestMap = new HashMap<>();
    private boolean mInInteractiveMode;

    private TimelineView mTimelineView;

    /**
     * Display dimensions of the first media after any rotation swap; getViewportSize scales these
     * to fit the surface view.
     */
    private int mOriginalVideoWidth;
    private int mOriginalVideoHeight;

    /**
     * Main-looper handler behind post and postDelayed, so worker-thread callbacks can touch views;
     * onDestroy clears it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<IDisposable> mIDisposables = new ArrayList<>();
    private Map<Integer, AbstractEditPanel> mIdPanelMap = new HashMap<>();
    private OutputDialog mOutputDialog;
    /**
     * Filled asynchronously by the CoverUtils callback, so it is still null if export finishes
     * before the cover is ready.
     */
    private String mCoverPath;

    /**
     * Rejects a null context or a null or empty list by logging and returning false without
     * launching; otherwise it copies the list into an ArrayList, because putStringArrayListExtra
     * requires that type.
     */
    public static boolean start(Context context, List<String> list) {
        if (context == null || list == null || list.size() == 0) {
            Logger.e(TAG, "Params error, edit activity start failed.");
            return false;
        }
        ArrayList<String> mediaList = new ArrayList<>(list);
        Intent intent = new Intent(context, CHAOVideoEditActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_PATH_LIST, mediaList);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same as the Context overload, but launches for a result so the caller receives the "output"
     * and "cover" extras under requestCode.
     */
    public static boolean start(Activity activity, int requestCode, List<String> list) {
        if (activity == null || list == null || list.size() == 0) {
            Logger.e(TAG, "Params error, edit activity start failed.");
            return false;
        }
        ArrayList<String> mediaList = new ArrayList<>(list);
        Intent intent = new Intent(activity, CHAOVideoEditActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_PATH_LIST, mediaList);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Fragment variant; the intent uses the fragment's context, and the result is delivered to the
     * fragment's onActivityResult.
     */
    public static boolean start(Fragment fragment, int requestCode, List<String> list) {
        if (fragment == null || list == null || list.size() == 0) {
            Logger.e(TAG, "Params error, edit activity start failed.");
            return false;
        }
        ArrayList<String> mediaList = new ArrayList<>(list);
        Intent intent = new Intent(fragment.getContext(), CHAOVideoEditActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_PATH_LIST, mediaList);
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chao_activity_video_edit);

        Intent intent = getIntent();
        if (intent != null) {
            mMediaPathList = intent.getStringArrayListExtra(EXTRA_MEDIA_PATH_LIST);
        }
        // No path list means nothing to edit; the activity finishes and calls the create-end
        // tracing hook here, because returning early skips the one at the bottom.
        if (mMediaPathList == null) {
            Logger.e(TAG, "onCreate failed, cause no media list provided!");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        Logger.d(TAG, "We get the media list: " + mMediaPathList);

        // Find some views in layout
        mTvPlayPosition = (TextView) findViewById(R.id.tv_play_time);
        mSurfaceView = (ZveSurfaceView) findViewById(R.id.vw_preview);
        // Every touch on the preview is consumed, even when no panel is selected; a selected panel
        // receives the raw event, for example to drag overlays.
        mSurfaceView.setOnTouchListener((v, event) -> {
            if (mCurrentPanel != null) {
                mCurrentPanel.onTouchEvent(event);
            }
            return true;
        });
        mVwPanelContainer = (ViewGroup) findViewById(R.id.vw_panel_container);
        mVwPreviewContainer = (ViewGroup) findViewById(R.id.vw_preview_container);

        // Add click listener
        mCloseView = findViewById(R.id.iv_close);
        mApplyView = findViewById(R.id.btn_done);
        mCloseView.setOnClickListener(this);
        mApplyView.setOnClickListener(this);
        mInteractiveModeSwitch = (TextView) findViewById(R.id.interactive_switch);
        mInteractiveModeSwitch.setOnClickListener(v -> {
            if (mInInteractiveMode) {
                switchInteractiveMode(false);
            } else {
                switchInteractiveMode(true);
            }
        });
        updateInteractiveSwitch(false);

        // Timeline thumbnails are 40dp square with 2dp vertical padding.
        int hPadding = DensityUtils.dip2px(this, 2.0f);
        int imageWidth = DensityUtils.dip2px(this, 40.0f);
        mTimelineView = new TimelineView(this);
        mTimelineView.setImageWidth(imageWidth);
        mTimelineView.setImageHeight(imageWidth);
        mTimelineView.setPaddingVerticalHeight(hPadding);

        // The posted block runs only after initZveEdit has built the timeline and generator.
        // initPanels must run before mMainPanel.show, and generateThumbnailList may call
        // thumbnailArrived directly for cached images before the preview is attached.
        if (initZveEdit()) {
            mSurfaceView.post(() -> {
                initPanels();
                generateThumbnailList();
                prepareAfterInit();
                mMainPanel.show();
            });
        } else {
            Log.e(TAG, "Init zve edit failed!");
            Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Interactive mode is turned off whenever the screen stops, so the engine does not stay in
        // that mode in the background.
        switchInteractiveMode(false);
    }

    @Override
    protected void onDestroy() {
        // Engine and panel teardown happens first; removeAllCallbacks then drops any still-queued
        // posts from worker-thread callbacks before the activity is gone.
        cleanUp();
        removeAllCallbacks();
        super.onDestroy();
    }

    /**
     * Binds the engine's output to the surface, installs the listener that forwards playback
     * events, then seeks to position 0 so the first frame is shown.
     */
    private void prepareAfterInit() {
        Log.w(TAG, "prepare after init");
        ZveEditWrapper.getInstance().attachVideoDisplayWindow(mSurfaceView);
        ZveEditWrapper.getInstance().setPlaybackListener(mPlaybackListener);
        ZveEditWrapper.getInstance().seek(mZveTimeline, 0, 0);
    }

    /**
     * The main panel reports the clicked view id; ids missing from mIdPanelMap are ignored. Each
     * sub-panel gets this activity as both its context and its close listener.
     */
    private void initPanels() {
        // Init main panel
        mMainPanel = new MainEditPanel(this, id -> {
            if (mIdPanelMap.containsKey(id)) {
                selectPanel(mIdPanelMap.get(id));
            }
        });
        ViewGroup vwMainPanelContainer = (ViewGroup) findViewById(R.id.main_panel_container);
        vwMainPanelContainer.addView(mMainPanel.getPanelView());


        // Init clip panel
        CHAOClipEditPanel clipEditor = new CHAOClipEditPanel(this, this);
        // Init Effect panel
        EffectEditPanel effectEditPanel = new EffectEditPanel(this, this);
        // Init Text panel
        TextEditPanel textEditPanel = new TextEditPanel(this, this);
        // Init Animated image edit panel
        AnimatedImageEditPanel animatedImageEditPanel = new AnimatedImageEditPanel(this, this);
        // Init Filter edit panel
        FilterEditPanel filterEditPanel = new FilterEditPanel(this, this);
        // Init Music edit panel
        MusicEditPanel musicEditPanel = new MusicEditPanel(this, this);

        // Bind view id to panels
        mIdPanelMap.put(R.id.vw_clip, clipEditor);
        mIdPanelMap.put(R.id.vw_effect, effectEditPanel);
        mIdPanelMap.put(R.id.vw_text, textEditPanel);
        mIdPanelMap.put(R.id.vw_animated_image, animatedImageEditPanel);
        mIdPanelMap.put(R.id.vw_filter, filterEditPanel);
        mIdPanelMap.put(R.id.vw_music, musicEditPanel);

        // Save disposable panels
        mIDisposables.add(clipEditor);
        mIDisposables.add(effectEditPanel);
        mIDisposables.add(textEditPanel);
        mIDisposables.add(animatedImageEditPanel);
        mIDisposables.add(filterEditPanel);
        mIDisposables.add(musicEditPanel);

        for (AbstractEditPanel panel : mIdPanelMap.values()) {
            registerBackPressAware(panel);
        }
    }

    /**
     * Returns at once when no timeline was ever built, which covers an onCreate that finished
     * early. The listener is cleared and the engine stopped before panels are disposed and the
     * timeline destroyed, so no playback callback reaches a disposed panel.
     */
    private void cleanUp() {
        Log.w(TAG, "clean up");
        if (mZveTimeline == null) {
            return;
        }

        if (mZveThumbnailGenerator != null) {
            mZveThumbnailGenerator.release();
        }
        ZveEditWrapper.getInstance().detachVideoDisplayWindow(mSurfaceView);
        ZveEditWrapper.getInstance().setPlaybackListener(null);
        ZveEditWrapper.getInstance().stopEngine();

        // Call panel's destroy method
        for (IDisposable disposable : mIDisposables) {
            disposable.dispose();
        }

        if (mZveTimeline != null) {
            mZveTimeline.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only codes recorded by requestFile are routed; other results fall through after super.
        // The entry is removed before dispatch, so the panel can reuse the same code for a new
        // request.
        AbstractEditPanel panel = mPanelFileRequestMap.get(requestCode);
        if (panel != null) {
            mPanelFileRequestMap.remove(requestCode);
            panel.onFileRequestResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        final int id = v.getId();
        // Close finishes with no result set, so a caller using startActivityForResult gets
        // RESULT_CANCELED.
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_done) {
            // Seeks to the current position before the export dialog opens; the output name is the
            // current millisecond count followed by "_edit.mp4".
            ZveEditWrapper.getInstance().seek(mZveTimeline, mZveTimeline.getCurrentPosition(), 0);
            String uuidName = System.currentTimeMillis() + "_edit.mp4";
            mOutputDialog = OutputDialog.startWithName(this, mZveTimeline, uuidName,
                new OutputDialog.OutputListener() {
                    @Override
                    public void onProgressUpdated(float percentage) {
                    }

                    @Override
                    public void onSucceed(@NonNull String outputFile) {
                        // A successful export returns the output path plus the cover path, which
                        // may be null, and closes the editor.
                        Intent intent = new Intent();
                        intent.putExtra("output", outputFile);
                        intent.putExtra("cover", mCoverPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            mOutputDialog.setCanceledOnTouchOutside(false);
            // Cancelling stops the engine to abort compilation, then deletes the partly written
            // output file if the dialog created one.
            mOutputDialog.setOnCancelListener(dialog -> {
                Log.d(TAG, "Output dialog cancelled!!!! We are going to cancel compile..");
                ZveEditWrapper.getInstance().stopEngine();
                Toast.makeText(CHAOVideoEditActivity.this, "合成已取消", Toast.LENGTH_SHORT).show();
                File file = mOutputDialog.getOutputFile();
                if (file != null) {
                    file.delete();
                }
            });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public ZveTimeline getTimeline() {
        return mZveTimeline;
    }

    @Override
    public void updateTimeline(ZveTimeline timeline) {
        // The previous timeline is destroyed before the new one is stored, so a caller must not
        // touch the old object after handing over a replacement.
        if (mZveTimeline != null) {
            mZveTimeline.destroy();
        }
        // Reuse the newly timeline.
        mZveTimeline = timeline;
        switchInteractiveMode(false);
    }

    @Override
    public ViewGroup getPanelHolderView() {
        return mVwPanelContainer;
    }

    @Override
    public ViewGroup getPreviewHolderView() {
        return mVwPreviewContainer;
    }

    @Override
    public List<String> getMediaPathList() {
        return mMediaPathList;
    }

    @Override
    public ZveThumbnailGenerator getThumbnailGenerator() {
        return mZveThumbnailGenerator;
    }

    @Override
    public int getScreenWidth() {
        // This is the decor view's laid-out width, which reads 0 before the first layout pass.
        return getWindow().getDecorView().getWidth();
    }

    @Override
    public TimelineView getTimelineView() {
        return mTimelineView;
    }

    @Override
    public boolean requestFile(int requestCode, Intent intent) {
        // Request codes of 100 or less, or a null intent, are rejected with false.
        if (requestCode <= 100 || intent == null) {
            Logger.e(TAG, "Invalid request code or intent, request code: "
                + requestCode + ", intent: " + intent);
            return false;
        }
        try {
            startActivityForResult(intent, requestCode);
            // The mapping is recorded only after the launch succeeds; when no sub-panel is
            // selected, the stored value is null and the later result is ignored.
            mPanelFileRequestMap.put(requestCode, mCurrentPanel);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ZveSurfaceView getPreviewView() {
        return mSurfaceView;
    }

    @Override
    @WorkerThread
    public void thumbnailArrived(long taskId, Bitmap image) {
        // The current panel gets the first chance at each image; if it returns true, the image is
        // treated as the panel's own and the shared list is left alone.
        Logger.d(TAG, "Got new thumbnail, task id: " + taskId + ", thread: " + Thread.currentThread());
        if (mCurrentPanel != null) {
            if (mCurrentPanel.onNewThumbnail(taskId, image)) {
                return;
            }
        }
        // Fills the slot whose taskId matches and counts the slots that already hold an image. For
        // example, with three slots of which two are filled, the third arrival makes the counter
        // 3, equal to the size, so the groups are built on the main thread. The direct call with
        // id -1 from generateThumbnailList fills nothing and only recounts.
        synchronized (mThumbnailList) {
            int counter = 0;
            for (Thumbnail t : mThumbnailList) {
                if (t.taskId == taskId) {
                    t.image = image;
                }
                if (t.image != null) {
                    ++counter;
                }
            }
            if (counter == mThumbnailList.size()) {
                post(this::initImageGroup);
            }
        }
    }

    @Override
    public void thumbnailFailed(long taskId, String path, String error) {
        Log.e(TAG, "thumbnailFailed, task id: " + taskId
            + ", file path: " + path + ", error: " + error);
        // A failure is only logged and shown as a toast; the slot keeps a null image, so the
        // completion count cannot reach the list size.
        post(() -> Toast.makeText(CHAOVideoEditActivity.this, "缩略图获取失败", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void postDelayed(long delayMillis, Runnable r) {
        // Note the argument order, delay first, which is the reverse of Handler.postDelayed.
        mHandler.postDelayed(r, delayMillis);
    }

    @Override
    public void removeAllCallbacks() {
        Log.w(TAG, "removeAllCallbacks");
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void post(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Enabling stops the engine and then plays from the start the selected panel's own timeline
     * when it has one, otherwise the main timeline. Disabling only leaves interactive mode, and
     * the label follows the flag in both cases.
     */
    private void switchInteractiveMode(boolean enable) {
        mInInteractiveMode = enable;
        updateInteractiveSwitch(enable);

        if (mInInteractiveMode) {
            Log.i(TAG, "=====start interactive mode");
            ZveEditWrapper.getInstance().startInteractiveMode();
            ZveTimeline timeline;
            if (mCurrentPanel == null || mCurrentPanel.getTimeline() == null) {
                timeline = mZveTimeline;
            } else {
                timeline = mCurrentPanel.getTimeline();
            }
            ZveEditWrapper.getInstance().stopEngine();
            TimelineExtension.playFromStart(timeline);
        } else {
            Log.i(TAG, "=====stop interactive mode");
            ZveEditWrapper.getInstance().stopInteractiveMode();
        }
    }

    @Override
    public Size getViewportSize() {
        // Returns 0x0 before the surface view exists; otherwise it fits the rotated source size
        // into the view's current size.
        if (mSurfaceView == null) {
            return new Size(0, 0);
        }
        Size srcVideoScale = new Size(mOriginalVideoWidth, mOriginalVideoHeight);
        Size viewport = new Size(mSurfaceView.getWidth(), mSurfaceView.getHeight());
        return ZveSurfaceView.getDisplaySize(srcVideoScale, viewport, 1);
    }

    private boolean initZveEdit() {
        String[] paths = new String[mMediaPathList.size()];

        for (int i = 0; i < mMediaPathList.size(); i++) {
            paths[i] = mMediaPathList.get(i);
        }

        // Only the first path feeds the timeline. A rotation of 90 or 270 makes rotate/90 odd, so
        // the dimensions are swapped: 1920x1080 at 90 becomes 1080 wide by 1920 high.
        String mMediaPath = mMediaPathList.get(0);
        ZveAVFileInfo aVFileInfo = ZveEditWrapper.getAVFileInfoFromFile(mMediaPath);
        if (aVFileInfo != null) {
            if (aVFileInfo.rotate / 90 % 2 != 0) {
                mOriginalVideoWidth = aVFileInfo.height;
                mOriginalVideoHeight = aVFileInfo.width;
            } else {
                mOriginalVideoWidth = aVFileInfo.width;
                mOriginalVideoHeight = aVFileInfo.height;
            }
            if (mZveTimeline == null) {
                int[] videoRatio = getEditVideoRatio(mOriginalVideoWidth, mOriginalVideoHeight);
                mZveTimeline = ZveTimeline.createTimelineWithResolution(videoRatio[0], videoRatio[1]);
                // The appended clip starts at 0 and its length is capped at 1000*60 in the file
                // info's duration units.
                mZveTimeline.getMainTrack().appendClip(
                    mMediaPath, 0L,
                    aVFileInfo.duration > 1000L * 60
                        ? 1000L * 60 : aVFileInfo.duration
                );
            }
        }
        // When file info is unavailable, the fallback timeline covers the whole file (-1 end) at
        // the library's default resolution.
        if (mZveTimeline == null) {
            mZveTimeline = ZveTimeline.createTimeline(mMediaPath, 0L, -1L);
        }
        if (mZveTimeline == null) {
            return false;
        }
        // The generator reports back to this activity's thumbnailArrived and thumbnailFailed; init
        // fails if it cannot be created.
        mZveThumbnailGenerator = ZveThumbnailGenerator.createThumbnailGenerator(this);
        if (mZveThumbnailGenerator == null) {
            return false;
        }

        // The cover image is extracted without blocking init, and its path is stored whenever the
        // callback fires.
        CoverUtils.getImageForVideo(mMediaPath, new CoverUtils.OnLoadVideoImageListener() {
            @Override
            public void onLoadImage(File file) {
                mCoverPath = file.getAbsolutePath();
            }
        });

        for (int i = 0; i < mZveTimeline.getMainTrack().getClipCount(); i++) {
            int pipClipType = mZveTimeline.getMainTrack().getClipByIndex(i).getClipType();
            Logger.d(TAG, "Clip type: " + pipClipType);
            // Image clips are shown for a fixed duration
            if (pipClipType == 3) {
                mZveTimeline.getMainTrack().getClipByIndex(i).setTrimIn(0L);
                mZveTimeline.getMainTrack().getClipByIndex(i).setTrimOut(GlobalSettings.getInstance().getImageShowDuration(this));
            }
        }
        return true;
    }

    /**
     * Limits the width to 1280 for landscape and 720 otherwise, scaling the height to match and
     * rounding an odd result up to even. 1920x1080 gives x=1.5 and 1280x720; 1080x1920 gives
     * 720x1280; 1300x731 gives a height of 719, bumped to 720. Sizes within the limit, odd values
     * included, pass through unchanged.
     */
    public int[] getEditVideoRatio(int videoSourceWidth, int videoSourceHeight) {
        int mEditVideoWidth = videoSourceWidth;
        int mEditVideoHeight = videoSourceHeight;
        int maxWidth;
        // 视频的宽大于高，那么限制的就是宽
        if (videoSourceWidth > videoSourceHeight) {
            maxWidth = 1280;
        } else {
            maxWidth = 720;
        }

        if (videoSourceWidth > maxWidth) {
            float x = videoSourceWidth * 1.f / maxWidth;

            mEditVideoHeight = (int) (videoSourceHeight * 1.f / x);
            if (mEditVideoHeight % 2 != 0) {
                mEditVideoHeight += 1;
            }
            mEditVideoWidth = maxWidth;
        }
        return new int[]{mEditVideoWidth, mEditVideoHeight};
    }

    /**
     * Reselecting the shown panel does nothing. The previous panel is closed first. The
     * interactive switch appears only for the animated-image and text panels, and the close and
     * done buttons stay disabled until onPanelClose.
     */
    private void selectPanel(AbstractEditPanel panel) {
        if (mCurrentPanel == panel) {
            return;
        }
        if (mCurrentPanel != null) {
            mCurrentPanel.close(true);
        }
        mCurrentPanel = panel;
        if (mCurrentPanel instanceof AnimatedImageEditPanel
            || mCurrentPanel instanceof TextEditPanel) {
            mInteractiveModeSwitch.setVisibility(View.VISIBLE);
            updateInteractiveSwitch(false);
        }
        mCurrentPanel.show();

        enableTopButtons(false);
    }

    /**
     * Cuts each clip into slices of one interval starting at its trimIn, with a shorter final
     * slice. With an interval of 1000 and a clip length of 2500, the slices are 0-1000, 1000-2000
     * and 2000-2500 relative to trimIn, since the remaining length drops 2500, 1500, 500 and the
     * last end takes the remainder.
     */
    private void generateThumbnailList() {
        ZveTrack mainTrack = mZveTimeline.getMainTrack();
        for (int clipIndex = 0; clipIndex < mainTrack.getClipCount(); clipIndex++) {
            ZveClip clip = mainTrack.getClipByIndex(clipIndex);
            long clipDuration = clip.getClipLength();
            long thumbnailInterval = GlobalSettings.getInstance().getThumbnailInterval(this);
            int numberOfThumbnails = getNumberOfThumbnails(thumbnailInterval, clipDuration);
            for (int i = 0; i < numberOfThumbnails; i++) {
                long start = clip.getTrimIn() + thumbnailInterval * i;
                long end = thumbnailInterval >= clipDuration ? clipDuration : thumbnailInterval;
                Thumbnail thumbnail = new Thumbnail(GlobalSettings.getInstance().getThumbnailInterval(this));
                thumbnail.start = start;
                thumbnail.end = start + end;
                thumbnail.clipIndex = clipIndex;
                thumbnail.mediaPath = clip.getFilePath();
                mThumbnailList.add(thumbnail);

                clipDuration -= end;
            }
        }

        Logger.d(TAG, "generateThumbnailList, total duration: " + mZveTimeline.getDuration());
        for (int i = 0; i < mZveTimeline.getMainTrack().getClipCount(); i++) {
            ZveClip clip = mZveTimeline.getMainTrack().getClipByIndex(i);
            Logger.d(TAG, "generateThumbnailList, clip index: " + i
                + "\n, trim in: " + clip.getTrimIn()
                + "\n, trim out: " + clip.getTrimOut()
                + "\n, seq in: " + clip.getSequenceIn()
                + "\n, seq out: " + clip.getSequenceOut()
                + "\n, clip length: " + clip.getClipLength());
        }
        for (Thumbnail t : mThumbnailList) {
            Logger.d(TAG, "generateThumbnailList, thumbnail: " + t);
        }
        // Cached images are filled at once; the rest are queued, and their positive task ids are
        // stored so thumbnailArrived can match them later. A non-positive id leaves the slot empty
        // and shows a toast.
        for (Thumbnail t : mThumbnailList) {
            Bitmap image = mZveThumbnailGenerator.getThumbnailFromCache(t.mediaPath, t.start,
                GlobalSettings.getInstance().getThumbnailWidth(this),
                GlobalSettings.getInstance().getThumbnailHeight(this));
            if (image != null) {
                t.image = image;
                thumbnailArrived(-1, image);
            } else {
                long taskId = mZveThumbnailGenerator.getThumbnail(t.mediaPath, t.start,
                    GlobalSettings.getInstance().getThumbnailWidth(this),
                    GlobalSettings.getInstance().getThumbnailHeight(this));
                if (taskId > 0) {
                    t.taskId = taskId;
                } else {
                    Toast.makeText(this, "缩略图生成失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Ceiling division with a minimum of one. With an interval of 1000, a duration of 2500 gives
     * 3, 2000 gives 2, and 400 or 0 gives 1. A zero interval throws ArithmeticException.
     */
    private int getNumberOfThumbnails(long thumbnailInterval, long duration) {
        int num = (int) (duration / thumbnailInterval);
        if (num == 0) {
            // At least we have one thumbnail.
            num = 1;
        } else {
            // Duration not an integer multiple of image interval.
            num = duration % thumbnailInterval == 0 ? num : num + 1;
        }
        return num;
    }

    /**
     * Builds one image group per main-track clip, in clip order. Each item's width is its duration
     * times the thumbnail size divided by MAX_DURATION, so a 500-long slice with a MAX_DURATION of
     * 1000 and a size of 120px is 60px wide; groupWidthSum is only logged.
     */
    private void initImageGroup() {
        Log.w(TAG, "initImageGroup");
        // Thumbnail size
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        for (int clipIndex = 0; clipIndex < mZveTimeline.getMainTrack().getClipCount(); clipIndex++) {
            List<TimelineView.ImageItem> thumbnails = new ArrayList<>();
            float groupWidthSum = 0;
            for (Thumbnail thumbnail : mThumbnailList) {
                if (thumbnail.clipIndex == clipIndex) {
                    float step = thumbnail.getDuration() * 1.0f * size / thumbnail.MAX_DURATION;
                    groupWidthSum += step;
                    int clipThumbnailWidth = (int) (thumbnail.getDuration() * 1.0f * size / thumbnail.MAX_DURATION);
                    TimelineView.ImageItem thumbnailItem =
                        new TimelineView.ImageItem(thumbnail.image, size, 0, clipThumbnailWidth);
                    Logger.d(TAG, "initImageGroup, image item: " + thumbnailItem);

                    thumbnails.add(thumbnailItem);
                }
            }
            Logger.d(TAG, "initImageGroup, total: " + groupWidthSum);
            mTimelineView.newImageGroup(thumbnails);
        }
        for (TimelineView.ImageGroup group : mTimelineView.getImageGroupList()) {
            Logger.d(TAG, "initImageGroup, done, index: "
                + mTimelineView.getImageGroupList().indexOf(group)
                + ", left pos: " + group.getLeftBound()
                + ", right pos: " + group.getRightBound());
        }
    }

    @Override
    public void onPanelShow(int id) {
    }

    /**
     * Clears the selection and hides the switch. When the closing panel reports id 1, the
     * thumbnails and timeline view are rebuilt under the list lock from the current timeline. The
     * main panel then returns, the top buttons are re-enabled and interactive mode is turned off.
     */
    @Override
    public void onPanelClose(int id) {
        mInteractiveModeSwitch.setVisibility(View.GONE);
        mCurrentPanel = null;
        if (id == 1) {
            synchronized (mThumbnailList) {
                mThumbnailList.clear();
                mTimelineView.clear();
                generateThumbnailList();
            }
        }

        mMainPanel.show();
        enableTopButtons(true);

        switchInteractiveMode(false);
    }

    private void updateInteractiveSwitch(boolean on) {
        // On shows at full opacity, off at half.
        mInteractiveModeSwitch.setText(on ? R.string.interactive_mode_on : R.string.interactive_mode_off);
        mInteractiveModeSwitch.setAlpha(on ? 1.0f : 0.5f);
    }

    private void enableTopButtons(boolean enable) {
        // The buttons are dimmed to 0.3 alpha while a sub-panel is open, so the screen can't be
        // closed or exported mid-edit.
        mCloseView.setEnabled(enable);
        mApplyView.setEnabled(enable);
        final float alpha = enable ? 1.0f : 0.3f;
        mCloseView.setAlpha(alpha);
        mApplyView.setAlpha(alpha);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getHolderContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only wrap the super calls with tracing hooks.
     */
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

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Engine callbacks are re-posted to the main thread, then go to the selected panel or, when
     * none is selected, to the main panel.
     */
    private IZvePlaybackListener mPlaybackListener = new IZvePlaybackListener() {
        @Override
        public void notifyStreamTimeChanged(long streamTime, int referenceId) {
            post(() -> {
                if (mCurrentPanel != null) {
                    mCurrentPanel.notifyStreamTimeChanged(streamTime, referenceId);
                } else {
                    mMainPanel.notifyStreamTimeChanged(streamTime, referenceId);
                }
                // The stream time is also shown as formatted text on every tick.
                mTvPlayPosition.setText(DateUiUtils.formatDuration(streamTime));
            });
        }

        @Override
        public void notifyPlaybackStopped() {
            Log.i(TAG, "notifyPlaybackStopped");
            post(() -> {
                if (mCurrentPanel != null) {
                    mCurrentPanel.notifyPlaybackStopped();
                } else {
                    mMainPanel.notifyPlaybackStopped();
                }
            });
        }

        @Override
        public void notifyPlaybackEOF() {
            Log.i(TAG, "notifyPlaybackEOF");
            post(() -> {
                if (mCurrentPanel != null) {
                    mCurrentPanel.notifyPlaybackEOF();
                } else {
                    mMainPanel.notifyPlaybackEOF();
                }
                // At end of stream, playback restarts from 0 over the timeline's full duration, so
                // the preview loops.
                ZveEditWrapper.getInstance().playback(getTimeline(), 0, getTimeline().getDuration(), 0);
            });
        }
    };
}
