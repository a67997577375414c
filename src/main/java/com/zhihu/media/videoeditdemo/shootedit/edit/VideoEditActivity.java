/*
 * Hosts a video editor that builds an editing timeline from the first path in the media list it is
 * started with, plays it in a preview surface and lets several sub-panels edit it. onCreate sets
 * up the views and engine, then posts panel creation, thumbnail generation and playback setup to
 * run once the preview view is attached. Thumbnails are requested per clip and gathered in a
 * shared, locked list; when every entry has an image, they are laid out as image groups on the
 * timeline view. At most one sub-panel is current at a time: it receives touches, playback events,
 * thumbnails and file-picker results, and when it closes, the main panel takes over again. On
 * destroy the engine, panels and timeline are released, in that order.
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
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.ClipEditPanel;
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
import com.zhihu.media.videoeditdemo.shootedit.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-keyed HashMaps are used on purpose, so the lint warning suggesting sparse arrays is
 * suppressed.
 */
@SuppressLint("UseSparseArrays")
@NBSInstrumented
public class VideoEditActivity extends BaseActivity implements
        View.OnClickListener,
        EditPanelContext,
        IZveThumbnailListener,
        AbstractEditPanel.EditPanelListener {

    private static final String TAG = "VideoEditActivity";

    /**
     * params key
     */
    private static final String EXTRA_MEDIA_PATH_LIST = "extra_media_path_list";

    /**
     * Trace handle declared for the instrumentation calls that wrap the lifecycle methods below.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * view
     */
    private ZveSurfaceView mSurfaceView;
    private ViewGroup mVwPreviewContainer;
    private ViewGroup mVwPanelContainer;
    private View mApplyView;
    private View mCloseView;
    private TimelineView mTimelineView;
    private TextView mInteractiveModeSwitch;

    /**
     * ZVE
     */
    private ZveTimeline mZveTimeline;
    private ZveThumbnailGenerator mZveThumbnailGenerator;

    /**
     * media file info
     */
    private List<String> mMediaPathList;
    /**
     * Shared between the main thread, which fills and clears it, and the thumbnail worker thread,
     * which sets images; every access that changes or counts entries holds its monitor.
     */
    private List<Thumbnail> mThumbnailList = new ArrayList<>();

    /**
     * panel
     */
    MainEditPanel mMainPanel;
    /**
     * Null while only the main panel is shown; set in selectPanel and reset in onPanelClose, and
     * used to route touches, playback events, thumbnails and file results.
     */
    AbstractEditPanel mCurrentPanel;
    /**
     * Request code to the panel that was current when it asked for a file; entries are removed
     * once their result is delivered.
     */
    private Map<Integer, AbstractEditPanel> mPanelFileRequestMap = new HashMap<>();
    private boolean mInInteractiveMode;
    /**
     * Bound to the main looper, so post and postDelayed from worker threads run their work on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Sub-panels to dispose in cleanUp; the main panel is not in this list.
     */
    private List<IDisposable> mIDisposables = new ArrayList<>();
    private Map<Integer, AbstractEditPanel> mIdPanelMap = new HashMap<>(); // view id -> panel

    /**
     * input video info
     */
    private int mOriginalVideoWidth;
    /**
     * Display size of the first media file after rotation; both stay 0 when its file info can't be
     * read, which getViewportSize then passes on.
     */
    private int mOriginalVideoHeight;

    /**
     * dialog
     */
    private OutputDialog mOutputDialog;

    /**
     * Returns false without starting anything when the context is null or the list is null or
     * empty; the list is copied into an ArrayList because the intent extra needs that type.
     */
    public static boolean start(Context context, List<String> mediaList) {
        if (context == null || mediaList == null || mediaList.size() == 0) {
            Logger.e(TAG, "Params error, edit activity start failed.");
            return false;
        }
        ArrayList<String> arrayList = new ArrayList<>(mediaList);
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_PATH_LIST, arrayList);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same checks as the other start, but launches for a result, so the caller gets RESULT_OK
     * through requestCode after a successful export.
     */
    public static boolean start(Activity activity, int requestCode, List<String> mediaList) {
        if (activity == null || mediaList == null || mediaList.size() == 0) {
            Logger.e(TAG, "Params error, edit activity start failed.");
            return false;
        }
        ArrayList<String> arrayList = new ArrayList<>(mediaList);
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_PATH_LIST, arrayList);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        Intent intent = getIntent();
        if (intent != null) {
            mMediaPathList = intent.getStringArrayListExtra(EXTRA_MEDIA_PATH_LIST);
        }
        // A missing extra ends the activity at once; the instrumentation end call has to run on
        // this early return too.
        if (mMediaPathList == null) {
            Logger.e(TAG, "onCreate failed, cause no media list provided!");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        Logger.d(TAG, "We get the media list: " + mMediaPathList);
        mSurfaceView = findViewById(R.id.vw_preview);
        // Every touch on the preview goes to the current sub-panel if there is one, and is always
        // reported as consumed.
        mSurfaceView.setOnTouchListener((v, event) -> {
            if (mCurrentPanel != null) {
                mCurrentPanel.onTouchEvent(event);
            }
            return true;
        });
        mVwPanelContainer = findViewById(R.id.vw_panel_container);
        mVwPreviewContainer = findViewById(R.id.vw_preview_container);
        mCloseView = findViewById(R.id.iv_close);
        mApplyView = findViewById(R.id.btn_done);
        mCloseView.setOnClickListener(this);
        mApplyView.setOnClickListener(this);
        mInteractiveModeSwitch = findViewById(R.id.interactive_switch);
        mInteractiveModeSwitch.setOnClickListener((v)-> {
            if (mInInteractiveMode) {
                switchInteractiveMode(false);
            } else {
                switchInteractiveMode(true);
            }
        });
        // The switch starts in the off look; it stays hidden until selectPanel picks a panel that
        // uses it.
        updateInteractiveSwitch(false);
        // Thumbnail tiles on the timeline view are 40dp square with 2dp vertical padding,
        // converted to pixels for this screen.
        int space = DensityUtils.dip2px(this, 2);
        int size = DensityUtils.dip2px(this, 40);
        mTimelineView = new TimelineView(this);
        mTimelineView.setImageWidth(size);
        mTimelineView.setImageHeight(size);
        mTimelineView.setPaddingVerticalHeight(space);
        // Engine setup must succeed before anything is posted below; on failure the user sees a
        // short toast and the activity closes.
        if (!initZveEdit()) {
            Log.e(TAG, "Init zve edit failed!");
            Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // Queued on the preview view so it runs on the main thread once the view is attached,
        // after onCreate returns; panels, thumbnails and the display window all need the timeline
        // created just above.
        mSurfaceView.post(() -> {
            initPanels();
            generateThumbnailList();
            prepareAfterInit();
            mMainPanel.show();
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

        // Leaving the screen always drops out of interactive mode, so preview playback doesn't
        // continue in the background.
        switchInteractiveMode(false);
    }

    @Override
    protected void onDestroy() {
        // cleanUp releases the engine and timeline before pending handler work is dropped and the
        // activity is torn down.
        cleanUp();
        removeAllCallbacks();
        super.onDestroy();
    }

    /**
     * Attaches the preview surface, registers the playback listener and seeks the timeline to
     * position 0 so a first frame is shown.
     */
    private void prepareAfterInit() {
        Log.w(TAG, "prepare after init");
        ZveEditWrapper.getInstance().attachVideoDisplayWindow(mSurfaceView);
        ZveEditWrapper.getInstance().setPlaybackListener(mPlaybackListener);
        ZveEditWrapper.getInstance().seek(mZveTimeline, 0, 0);
    }

    /**
     * The main panel reports a tapped view id; ids with no entry in mIdPanelMap are ignored,
     * others open the mapped sub-panel.
     */
    private void initPanels() {
        /**
         * Main panel
         */
        mMainPanel = new MainEditPanel(this, (id) -> {
            if (mIdPanelMap.containsKey(id)) {
                selectPanel(mIdPanelMap.get(id));
            }
        });
        ViewGroup mainPanelContainer = findViewById(R.id.main_panel_container);
        mainPanelContainer.addView(mMainPanel.getPanelView());

        /**
         * Sub panels
         */
        ClipEditPanel clipEditPanel = new ClipEditPanel(this, this);
        EffectEditPanel effectEditPanel = new EffectEditPanel(this, this);
        TextEditPanel textEditPanel = new TextEditPanel(this, this);
        AnimatedImageEditPanel animatedImageEditPanel = new AnimatedImageEditPanel(this, this);
        FilterEditPanel filterEditPanel = new FilterEditPanel(this, this);
        MusicEditPanel musicEditPanel = new MusicEditPanel(this, this);
        mIdPanelMap.put(R.id.vw_clip, clipEditPanel);
        mIdPanelMap.put(R.id.vw_effect, effectEditPanel);
        mIdPanelMap.put(R.id.vw_text, textEditPanel);
        mIdPanelMap.put(R.id.vw_animated_image, animatedImageEditPanel);
        mIdPanelMap.put(R.id.vw_filter, filterEditPanel);
        mIdPanelMap.put(R.id.vw_music, musicEditPanel);

        /**
         * Save each panel
         */
        mIDisposables.add(clipEditPanel);
        mIDisposables.add(effectEditPanel);
        mIDisposables.add(textEditPanel);
        mIDisposables.add(animatedImageEditPanel);
        mIDisposables.add(filterEditPanel);
        mIDisposables.add(musicEditPanel);
        // Each sub-panel is registered for back presses so it can handle the back key while it is
        // open.
        for (AbstractEditPanel panel : mIdPanelMap.values()) {
            registerBackPressAware(panel);
        }
    }


    /**
     * Returns early when no timeline was ever created, as when initZveEdit failed at its first
     * step. Otherwise the display window and listener are removed before the engine stops, then
     * panels are disposed, and the timeline is destroyed last.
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
        for (IDisposable iDisposable : mIDisposables) {
            iDisposable.dispose();
        }
        if (mZveTimeline != null) {
            mZveTimeline.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for codes no panel asked for are ignored; the entry is removed before delivery,
        // so each request is answered once.
        AbstractEditPanel realPanel = mPanelFileRequestMap.get(requestCode);
        if (realPanel != null) {
            mPanelFileRequestMap.remove(requestCode);
            realPanel.onFileRequestResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id;
        id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_done) {
            // Seeks to the current position before export, then opens the export dialog with an
            // output name made from the current time in milliseconds.
            ZveEditWrapper.getInstance()
                    .seek(mZveTimeline, mZveTimeline.getCurrentPosition(), 0);
            mOutputDialog = OutputDialog.startWithName(this,
                    mZveTimeline,
                    System.currentTimeMillis() + "_edit.mp4",
                    new OutputDialog.OutputListener() {
                        @Override
                        public void onSucceed(@NonNull String path) {
                            // Success reports RESULT_OK to a caller that used the requestCode form
                            // of start, then closes the editor.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onProgressUpdated(float progress) {

                        }
                    });
            // Touches outside the dialog don't cancel it; only an explicit cancel reaches the
            // listener below.
            mOutputDialog.setCanceledOnTouchOutside(false);
            VideoEditActivity self = this;
            // Cancelling stops the engine to halt the export and deletes the partly written output
            // file if the dialog made one.
            mOutputDialog.setOnCancelListener((dialog) -> {
                Log.d(TAG, "Output dialog cancelled!!!! We are going to cancel compile..");
                ZveEditWrapper.getInstance().stopEngine();
                Toast.makeText(self, "合成已取消", Toast.LENGTH_SHORT).show();
                File outputFile = mOutputDialog.getOutputFile();
                if (outputFile != null) {
                    outputFile.delete();
                }
            });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public ZveTimeline getTimeline() {
        return mZveTimeline;
    }

    /**
     * Takes ownership of the new timeline: the old one is destroyed first, and interactive mode is
     * turned off so no playback continues on it.
     */
    @Override
    public void updateTimeline(ZveTimeline timeline) {
        if (mZveTimeline != null) {
            mZveTimeline.destroy();
        }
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
        // Uses the decor view's width, which is 0 until the window has been laid out.
        return getWindow().getDecorView().getWidth();
    }

    @Override
    public TimelineView getTimelineView() {
        return mTimelineView;
    }

    /**
     * Codes of 100 or less and null intents are rejected. The current panel is recorded only after
     * startActivityForResult returns, so a missing target activity leaves no entry; a repeated
     * code replaces the earlier panel.
     */
    @Override
    public boolean requestFile(int requestCode, Intent intent) {
        if (requestCode <= 100 || intent == null) {
            Logger.e(TAG, "Invalid request code or intent, request code: " + requestCode + ", intent: " + intent);
            return false;
        }
        try {
            startActivityForResult(intent, requestCode);// get file and update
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

    /**
     * 每个缩略图Thumbnail会对应一个ImageItem显示在TimelineView上。
     * 所有的Thumbnail是按顺序的，所以我们在每一个Thumbnail都获取后，就将它们按顺序转换为ImageItem然后显示在TimelineView上
     */
    @WorkerThread
    @Override
    public void thumbnailArrived(long taskId, Bitmap image) {
        Logger.d(TAG, "Got new thumbnail, task id: " + taskId + ", thread: " +
                Thread.currentThread());
        // A current panel that claims the thumbnail by returning true stops it here, so it never
        // reaches the shared list.
        if (mCurrentPanel != null && mCurrentPanel.onNewThumbnail(taskId, image)) {
            return;
        }
        int completeCount = 0;
        int totalCount;
        // The image is stored and completed entries are counted under one lock, so the count
        // matches the list size read in the same block.
        synchronized (mThumbnailList) {
            for (Thumbnail thumbnail : mThumbnailList) {
                if (thumbnail.taskId == taskId) {
                    thumbnail.image = image;
                }

                // Cache hits from generateThumbnailList arrive with task id -1; their image is
                // already set, so they count as complete without matching a task.
                if (thumbnail.image != null) completeCount++;
            }
            totalCount = mThumbnailList.size();
        }

        // When every entry has an image, the timeline view is rebuilt on the main thread, since
        // this method can run on a worker thread.
        if (completeCount == totalCount) {
            post(this::initImageGroup);
        }
    }

    @Override
    public void thumbnailFailed(long taskId, String filePath, String msg) {
        Log.e(TAG, "thumbnailFailed, task id: " + taskId + ", file path: " + filePath +
                ", error: " + msg);
        // Failures are only logged and shown as a toast on the main thread; the entry keeps a null
        // image, so that pass never reaches the complete count.
        post(() ->
                Toast.makeText(VideoEditActivity.this, "缩略图获取失败",
                        Toast.LENGTH_SHORT).show()
        );
    }

    /**
     * Runnable for each panel to receive callback from activity
     * @param delayMillis delay time in milliseconds
     * @param runnable runnable object
     */
    @Override
    public void postDelayed(long delayMillis, Runnable runnable) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeAllCallbacks() {
        Log.w(TAG, "removeAllCallbacks");
        // A null token clears every pending runnable and message on this handler, including work
        // queued through post and postDelayed by panels.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Make sure post all callback to handler main thread
     * @param runnable runnable object
     */
    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Stores the flag and updates the switch before touching the engine, so the switch shows the
     * new state even when playback start fails.
     */
    private void switchInteractiveMode(boolean enter) {
        mInInteractiveMode = enter;
        updateInteractiveSwitch(enter);
        if (enter) {
            Log.i(TAG, "=====start interactive mode");
            ZveEditWrapper.getInstance().startInteractiveMode();
            // Plays the current panel's own timeline when it has one, otherwise the main timeline.
            ZveTimeline interactiveTimeline = mCurrentPanel != null && mCurrentPanel.getTimeline() != null ?
                    mCurrentPanel.getTimeline() : mZveTimeline;
            // The engine is stopped first so playFromStart begins from a stopped engine rather
            // than one still busy with earlier playback.
            ZveEditWrapper.getInstance().stopEngine(); // force stop before playback
            TimelineExtension.playFromStart(interactiveTimeline);
        } else {
            Log.i(TAG, "=====stop interactive mode");
            ZveEditWrapper.getInstance().stopInteractiveMode();
        }
    }

    /**
     * Get the display size of the input video inside the preview view.
     *
     * @return display size of the video
     */
    @Override
    public Size getViewportSize() {
        // Returns 0x0 before the preview exists; otherwise the engine's helper fits the rotated
        // video size into the preview's current size.
        if (mSurfaceView == null) {
            return new Size(0, 0);
        }
        return ZveSurfaceView.getDisplaySize(
                new Size(mOriginalVideoWidth, mOriginalVideoHeight),
                new Size(mSurfaceView.getWidth(), mSurfaceView.getHeight()),
                1);
    }

    /**
     * Only the first media path is passed to createTimeline. Either a null timeline or a null
     * thumbnail generator fails setup.
     */
    private boolean initZveEdit() {
        String[] filePath = new String[mMediaPathList.size()];
        for (int i = 0; i < mMediaPathList.size(); i++) {
            filePath[i] = mMediaPathList.get(i);
        }
        String firstMediaPath = mMediaPathList.get(0);
        mZveTimeline =
                ZveTimeline.createTimeline(firstMediaPath, 0, -1);
        if (mZveTimeline == null) {
            return false;
        }
        mZveThumbnailGenerator = ZveThumbnailGenerator.createThumbnailGenerator(this);
        if (mZveThumbnailGenerator == null) {
            return false;
        }

        /**
         * Read original video's width and height
         */
        ZveAVFileInfo fileInfo = ZveEditWrapper.getAVFileInfoFromFile(firstMediaPath);
        if (fileInfo != null) {
            // A rotation that is an odd multiple of 90 swaps width and height: rotate 270 gives
            // 270/90 = 3, odd, so a 1920x1080 file counts as 1080x1920; rotate 180 gives 2, even,
            // so the size is kept.
            if ((fileInfo.rotate / 90) % 2 != 0) { // rotate 90/270 degree
                mOriginalVideoWidth = fileInfo.height;
                mOriginalVideoHeight = fileInfo.width;
            } else { // rotate 0/180 degree
                mOriginalVideoWidth = fileInfo.width;
                mOriginalVideoHeight = fileInfo.height;
            }
        }

        /**
         * Finally, trim image clip!
         */
        for (int i = 0; i < mZveTimeline.getMainTrack().getClipCount(); i++) {
            int clipType = mZveTimeline.getMainTrack().getClipByIndex(i).getClipType();
            Logger.d(TAG, "Clip type: " + clipType);
            // Clips with type code 3 get a fixed span from 0 to the configured image show
            // duration, so thumbnails and playback length for them come from that setting.
            if (clipType == 3) {
                mZveTimeline.getMainTrack()
                        .getClipByIndex(i)
                        .setTrimIn(0);
                mZveTimeline.getMainTrack()
                        .getClipByIndex(i)
                        .setTrimOut(GlobalSettings.getInstance().getImageShowDuration(this));
            }
        }

        return true;
    }

    private void selectPanel(AbstractEditPanel panel) {
        // Picking the panel that is already open does nothing, so it isn't closed and reopened.
        if (mCurrentPanel == panel) {
            return;
        }
        if (mCurrentPanel != null) {
            // The previous panel is closed first, passing true, so only one sub-panel is open at a
            // time.
            mCurrentPanel.close(true);
        }
        mCurrentPanel = panel;

        // determine whether need to show interactive mode switch
        if (mCurrentPanel instanceof AnimatedImageEditPanel ||
                mCurrentPanel instanceof TextEditPanel) {
            mInteractiveModeSwitch.setVisibility(View.VISIBLE);
            updateInteractiveSwitch(false);
        }

        mCurrentPanel.show();
        // Close and done stay disabled while a sub-panel is open; onPanelClose enables them again.
        enableTopButtons(false);
    }


    /**
     * Cuts each main-track clip into slices of the configured thumbnail interval, starting at the
     * clip's trim in, then asks for one image per slice. Example: a 3500 ms clip with a 1000 ms
     * interval gives 4 slices, the first three 1000 ms long and the last 500 ms, since the
     * remaining length drops 3500, 2500, 1500, 500.
     */
    private void generateThumbnailList() {
        ZveTrack track = mZveTimeline.getMainTrack();
        for (int i = 0; i < track.getClipCount(); i++) {
            ZveClip clip = track.getClipByIndex(i);
            long clipLength = clip.getClipLength();
            long thumbnailDuration = GlobalSettings.getInstance().getThumbnailInterval(this);
            int num = getNumberOfThumbnails(thumbnailDuration, clipLength);
            for (int j = 0; j < num; j++) {
                long trimStart = j * thumbnailDuration + clip.getTrimIn();
                // Each slice is the full interval unless less than that remains of the clip, in
                // which case it takes the rest.
                long duration =
                        thumbnailDuration >= clipLength ? clipLength : thumbnailDuration;

                Thumbnail thumbnail = new Thumbnail(GlobalSettings.getInstance().getThumbnailInterval(this));
                thumbnail.start = trimStart;
                thumbnail.end = trimStart + duration;
                thumbnail.clipIndex = i;
                thumbnail.mediaPath = clip.getFilePath();
                // Adds under the lock, because thumbnail callbacks from an earlier run may still
                // be reading the list on another thread.
                synchronized (mThumbnailList) {
                    mThumbnailList.add(thumbnail);
                }
                clipLength -= duration;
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
                    + "\n, clip length: " + clip.getClipLength()
            );
        }
        for (Thumbnail thumbnail : mThumbnailList) {
            Logger.d(TAG, "generateThumbnailList, thumbnail: " + thumbnail);
        }

        // Images already in the generator's cache are used at once; others start an async task
        // whose id is stored so thumbnailArrived can match the result to its slice.
        for (Thumbnail thumbnail : mThumbnailList) {
            Bitmap image = mZveThumbnailGenerator.getThumbnailFromCache(thumbnail.mediaPath,
                    thumbnail.start,
                    GlobalSettings.getInstance().getThumbnailWidth(this),
                    GlobalSettings.getInstance().getThumbnailHeight(this));
            if (image != null) {
                thumbnail.image = image;
                thumbnailArrived(-1, image);
                continue;
            }
            long taskId = mZveThumbnailGenerator.getThumbnail(thumbnail.mediaPath,
                    thumbnail.start,
                    GlobalSettings.getInstance().getThumbnailWidth(this),
                    GlobalSettings.getInstance().getThumbnailHeight(this));
            // A task id of 0 or less means the request wasn't accepted; the user gets a toast and
            // the slice keeps a zero task id and no image.
            if (taskId > 0) {
                thumbnail.taskId = taskId;
            } else {
                Toast.makeText(this, "缩略图生成失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Get the number of thumbnail
     * @param duration the amount duration of each image
     * @param clipLength the going to be show clip length
     * @return the number of thumbnail
     */
    private int getNumberOfThumbnails(long duration, long clipLength) {
        // Rounds the division up and returns at least 1: duration 1000 with length 3500 gives 3
        // plus 1 for the 500 remainder, 4 in all; length 500 gives 0, raised to 1.
        int num = (int) (clipLength / duration);
        if (num == 0) {
            num = 1;
        } else if (clipLength % duration != 0) {
            num++;
        }
        return num;
    }

    /**
     * Builds one image group per main-track clip, in clip order, from the thumbnails whose clip
     * index matches.
     */
    private void initImageGroup() {
        Log.w(TAG, "initImageGroup");
        int thumbnailSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        for (int i = 0; i < mZveTimeline.getMainTrack().getClipCount(); i++) {
            List<TimelineView.ImageItem> items = new ArrayList<>();
            float total = 0f;
            for (Thumbnail thumbnail : mThumbnailList) {
                /**
                 * 因为每一个图片大小是固定的，有可能在Clip的边界处出现一张图片中一部分是在一个Clip上，另一部分在另一个Clip上，
                 * 所以要根据每个图片的实际时长来确定它的实际width
                 */
                if (thumbnail.clipIndex == i) {
                    // Tile width is the thumbnail size scaled by the slice's duration over
                    // MAX_DURATION; if the size is 120 px and the slice lasts half of
                    // MAX_DURATION, the tile is 60 px wide. total only feeds the log.
                    total += 1f * thumbnail.getDuration() * thumbnailSize / thumbnail.MAX_DURATION;
                    int width = (int) (1f * thumbnail.getDuration() * thumbnailSize / thumbnail.MAX_DURATION);
                    TimelineView.ImageItem item = new TimelineView.ImageItem(thumbnail.image, thumbnailSize, 0, width);
                    Logger.d(TAG, "initImageGroup, image item: " + item);
                    items.add(item);
                }
            }
            Logger.d(TAG, "initImageGroup, total: " + total);
            mTimelineView.newImageGroup(items);
        }

        // done, debug
        for (TimelineView.ImageGroup group : mTimelineView.getImageGroupList()) {
            Logger.d(TAG, "initImageGroup, done, index: "
                    + mTimelineView.getImageGroupList().indexOf(group)
                    + ", left pos: " + group.getLeftBound() + ", right pos: " + group.getRightBound());
        }
    }

    @Override
    public void onPanelShow(int panelId) {

    }

    @Override
    public void onPanelClose(int fromLevel) {
        // Runs for any sub-panel close: it hides the switch and clears the current panel, so
        // touches and playback events go back to the main panel.
        mInteractiveModeSwitch.setVisibility(View.GONE);
        mCurrentPanel = null;
        // the timeline may have changed, generate thumbnails again
        if (fromLevel == 1) {
            synchronized (mThumbnailList) {
                mThumbnailList.clear();
            }
            mTimelineView.clear();
            generateThumbnailList();
        }
        mMainPanel.show();
        enableTopButtons(true);
        // Interactive mode is always left after a panel closes.
        switchInteractiveMode(false);
    }

    private void updateInteractiveSwitch(boolean enter) {
        // Off is shown at half opacity and on at full, matching the flag set in
        // switchInteractiveMode.
        mInteractiveModeSwitch.setText(enter ? R.string.interactive_mode_on: R.string.interactive_mode_off);
        mInteractiveModeSwitch.setAlpha(enter ? 1f : 0.5f);
    }

    private void enableTopButtons(boolean enable) {
        mCloseView.setEnabled(enable);
        mApplyView.setEnabled(enable);
        // Disabled buttons are drawn at 0.3 opacity, enabled ones at full.
        float alpha = enable ? 1f : 0.3f;
        mCloseView.setAlpha(alpha);
        mApplyView.setAlpha(alpha);
    }

    @Override
    public Context getContext() {
        return VideoEditActivity.this;
    }

    @Override
    public Context getHolderContext() {
        return VideoEditActivity.this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Engine callbacks are posted to the main handler, then sent to the current sub-panel, or to
     * the main panel when none is open.
     */
    private IZvePlaybackListener mPlaybackListener = new IZvePlaybackListener() {
        @Override
        public void notifyStreamTimeChanged(long timestamp, int streamIndex) {
            // The panel is chosen when the runnable runs, not when the callback fires, so a panel
            // that closes in between doesn't receive it.
            post(() -> {
                if (mCurrentPanel != null) {
                    mCurrentPanel.notifyStreamTimeChanged(timestamp, streamIndex);
                } else {
                    mMainPanel.notifyStreamTimeChanged(timestamp, streamIndex);
                }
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
            });
        }
    };
}
