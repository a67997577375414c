/*
 * Runs a camera screen that previews, records video in segments or takes photos through
 * ZveEditWrapper and a ZveCaptureSession that is created anew on every start. Filters, beauty
 * strengths and effects live as numbered slots in that session, and the activity's fields are the
 * lasting record of them: onStart rebuilds the slots from mAddedFilterIdList and mCurrentEffect,
 * and onStop destroys them. Engine callbacks arrive on mCaptureListener and post view work to a
 * main-thread handler. Finished segments become MediaClip entries whose durations add up against a
 * 180 second cap. Done hands one clip, or several merged into one file, to the edit screen.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveFilter;
import com.zhihu.media.videoedit.ZveSurfaceView;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.callback.IZveCaptureListener;
import com.zhihu.media.videoedit.camera.ZveCaptureSession;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.misc.BaseApplier;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.misc.Toaster;
import com.zhihu.media.videoeditdemo.shootedit.preview.PreviewActivity;
import com.zhihu.media.videoeditdemo.shootedit.shoot.adapters.ShootFilterListAdapter;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Effect;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Filter;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Media;
import com.zhihu.media.videoeditdemo.shootedit.shoot.panels.AbstractShootPanel;
import com.zhihu.media.videoeditdemo.shootedit.shoot.panels.ChooseRatioPanel;
import com.zhihu.media.videoeditdemo.shootedit.shoot.panels.FilterPanel;
import com.zhihu.media.videoeditdemo.shootedit.shoot.panels.RecordSettingPanel;
import com.zhihu.media.videoeditdemo.shootedit.shoot.panels.SensetimePanel;
import com.zhihu.media.videoeditdemo.shootedit.shoot.panels.SpecialEffectsPanel;
import com.zhihu.media.videoeditdemo.shootedit.shoot.views.ClipProcessingDialog;
import com.zhihu.media.videoeditdemo.shootedit.shoot.views.RoundProgressbar;
import com.zhihu.media.videoeditdemo.shootedit.util.AssetsUtils;
import com.zhihu.media.videoeditdemo.shootedit.util.DensityUtils;
import com.zhihu.media.videoeditdemo.shootedit.util.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the listener interfaces of its own buttons, seek bars and the filter, beauty,
 * record-setting and effect panels. Taps, drags and panel choices therefore all arrive as methods
 * of this class and act on the shared fields below.
 */
@NBSInstrumented
public class VideoRecordActivity extends AppCompatActivity implements
        View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        ShootFilterListAdapter.OnFilterSelectListener,
        SensetimePanel.SenseTimePanelListener,
        RecordSettingPanel.Callback,
        SpecialEffectsPanel.SpecialEffectSelectListener {
    private static final String TAG = "VideoRecordActivity";
    /**
     * Slot numbers in the capture session's filter list. Slot 0 is read and written as the
     * fx_v_sensetime beauty filter, and slot 1 holds the colour filter that filter picks and
     * swipes replace.
     */
    private static final int SENSE_TIME_BEAUTY_FILTER_INDEX = 0;
    private static final int LOOK_UP_FILTER_INDEX = 1;

    private static final int BOTTOM_LAYOUT_ANIMATION_DURATION_MILLIS = 500;
    private static final int HANDLER_DELAY_MILLIS = 2000;
    private static final int FILTER_NAME_DELAY_MILLIS = 1500;
    /**
     * Cap on the sum of all segments: 180000 ms, three minutes. The duration callback and
     * handleShootControl compare against it, and the progress bar maps 0 to this value onto 0 to
     * its max.
     */
    private static final long MAX_VIDEO_TIME_MILLIS = 180000;

    /**
     * Request codes told apart in onActivityResult: preview confirmation, Matisse file choice and
     * the edit screen.
     */
    private static final int REQUEST_PREVIEW = 100;
    private static final int REQUEST_CODE_MATISSE_CHOOSE = 101;
    private static final int REQUEST_CODE_EDIT = 102;

    private boolean mIsVideoRecordMode = true;

    private ImageView mVwClose;
    private ImageView mVwFlash;
    private ImageView mVwSwitchCamera;
    private ImageView mVwDraft;
    private ImageView mVwFilter;
    private ImageView mVwBeauty;
    private ImageView mVwOrientation;
    private TextView mVwChoose;
    private ImageView mVwSaveSettings;
    private TextView mTvSpecialEffects;

    private RoundProgressbar mVwShootControl;
    private ImageView mVwDelete;
    private TextView mTvFilterName;
    private TextView mTvFilterTip;

    private ZveSurfaceView mZvePreviewView;

    private View mVwBottom;
    private ViewGroup mVwVideoTakingProgContainer;
    private ViewGroup mVwPanelContainer;

    private ObjectAnimator mBottomEnterAnim;
    private ObjectAnimator mBottomExitAnim;
    private ObjectAnimator mContainerEnterAnim;
    private ObjectAnimator mContainerExitAnim;

    private ImageView mVwCameraFocus;
    private AnimatorSet mCameraFocusAnim;

    private SeekBar mSbVideoTakingProgress;

    private ZveCaptureSession mZveCaptureSession;

    private TextView mTvVideoTakeDone;

    /**
     * Initial capture settings passed to startCapturePreview. handleSwitchCamera flips the camera
     * index between 0 and 1, and the flash button is only ever made visible while the index is 0.
     * handleFlash toggles the flash mode between 0 and 1.
     */
    private int mCurrentCameraIndex = 1;
    private int mVideoAspectRatio = 5;
    private int mCaptureResolution = 1;
    private int mFlashMode = 0;

    /**
     * Position in mFilterList of the filter on screen. Swipes step from it with wrap-around, and
     * it changes when a swipe completes or a filter is picked in the panel.
     */
    private int mCurrentFilterIndex;

    /**
     * Recorded segments in recording order. The last entry is the one the delete button removes,
     * and while the list is empty the bottom bar slides out and back in along with the panels.
     */
    private List<MediaClip> mMediaClipList = new ArrayList<>();
    private List<Filter> mFilterList;
    /**
     * Always two entries in session order: entry 0 is the beauty filter and entry 1 the current
     * colour filter. Each successful filter change removes entry 1 and appends the new one, and
     * onStart replays the list into a fresh session.
     */
    private List<Filter> mAddedFilterIdList = new ArrayList<>();

    /**
     * Bound to the main looper. Capture callbacks post their view updates here, and the fade-out
     * and slide tasks are scheduled on it, so they can be cancelled with removeCallbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ChooseRatioPanel mChooseRatioPanel;
    private FilterPanel mFilterPanel;
    private SensetimePanel mSensetimePanel;
    private RecordSettingPanel mSaveSettingsPanel;
    private SpecialEffectsPanel mSpecialEffectPanel;

    /**
     * Screen width in pixels. It turns swipe distance into slide progress and places clip markers
     * along the full-width progress bar.
     */
    private int mScreenWidth;
    // 向右滑动的最新的偏移量
    private float mCurProgress;
    // 是否从左往右滑动，即向右滑动
    private boolean mIsLeftToRight;
    // 是否开始了转场动画
    private boolean mIsSwitchBegin;

    /**
     * mCurRecordDuration is the engine-reported length of the segment in progress and is reset to
     * 0 once it has been saved. mTotalVideoTime is the sum of finished segments, which grows on
     * finish and shrinks on delete.
     */
    private long mCurRecordDuration;
    private long mTotalVideoTime;
    private boolean mIsRecording;

    /**
     * Output file of the segment being recorded. Its path is copied into the Media created when
     * that segment finishes.
     */
    private File mCurrentRecordingFile;

    /**
     * Camera limits read by getZoomInfo and getExposureInfo each time preview starts. The seek bar
     * handlers scale bar progress by these values.
     */
    private float mMaxZoom;
    private boolean mIsZoomSupported;
    private boolean mIsExposureSupported;
    private int mMinExposure;
    private int mMaxExposure;
    private float mExposureStep;

    /**
     * X of the last ACTION_DOWN only. Every move measures its delta from the touch-down point, not
     * from the previous move event.
     */
    private float mLastX;
    /**
     * Filter object built for the swipe in progress. It is null when the target is a fx_v_lut_2d
     * filter, because the session then builds that filter from a path. It is destroyed when a
     * swipe reverses direction.
     */
    private ZveFilter mNextFilter;
    private int mNextFilterIndex;

    private GestureDetector mGestureDetector;

    /**
     * mCurrentEffect is the effect live in slot 2 and is null while it is parked. With
     * mCurrentEffectSetting at 0, a chosen effect is applied at once. With 1, it waits in
     * mPendingEffect, is added when recording starts, and is parked again when that segment
     * finishes. mCurrentSaveSetting selects how handleShootControl records or photographs, and
     * only 0, 1 or 2 are stored.
     */
    private Effect mCurrentEffect = new Effect();
    private int mCurrentSaveSetting = 2;
    private int mCurrentEffectSetting = 0;
    /**
     * Beauty strengths that onStart writes into the fx_v_sensetime filter. They are set back to
     * these defaults after a confirmed preview.
     */
    private float mShrinkFace = 0.11f;
    private float mSmoothSkin = 0.74f;
    private float mEnlargeEye = 0.13f;

    private TextView mTvTemplate;
    private TextView mTvVideoRecord;
    private TextView mTvPhotoTake;

    private TextView mTvZoomValue;
    private TextView mTvExposureValue;

    /**
     * Effect waiting to enter slot 2. It is set by a pick under effect setting 1 or by
     * pendingCurrentEffect, and cleared once an addFilter call with it succeeds.
     */
    @Nullable
    private Effect mPendingEffect;

    /**
     * Engine callbacks. View work is always posted to mHandler, while plain fields such as
     * mIsRecording and mCurRecordDuration are written directly in the callback before posting.
     */
    private IZveCaptureListener mCaptureListener = new IZveCaptureListener() {
        @Override
        public void notifyCapturePreviewStarted(int cameraIndex) {
            Log.d(TAG, "notifyCapturePreviewStarted: " + cameraIndex);
            // Zoom and exposure limits are re-read on every preview start, because a camera switch
            // restarts preview and the new camera may report different limits.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getZoomInfo();
                    getExposureInfo();
                }
            });
        }

        @Override
        public void notifyCaptureRecordingStarted(int cameraIndex) {
            Log.d(TAG, "notifyCaptureRecordingStarted: " + cameraIndex);
        }

        @Override
        public void notifyCaptureRecordingDuration(int cameraIndex, final long durationInMillis) {
            Log.d(TAG, "notifyCaptureRecordingDuration: " + durationInMillis + ", camera: " + cameraIndex);
            // Stored before posting, so the posted runnable and the later finish callback read the
            // latest reported duration.
            mCurRecordDuration = durationInMillis;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: with 150000 ms already finished and this segment at 30000 ms, the
                    // sum reaches 180000, so recording stops and the bar is filled. At 20000 ms
                    // instead, the bar goes to 170000/180000 of its max, and the button shows 20,
                    // the whole seconds of this segment alone.
                    if (mTotalVideoTime + mCurRecordDuration >= MAX_VIDEO_TIME_MILLIS) {
                        Toaster.showShortToast(VideoRecordActivity.this, "已经达到最大时长啦～");
                        Log.d(TAG, "Record finish, cause reach max recording time.");
                        ZveEditWrapper.getInstance().stopRecording();
                        mVwShootControl.setCenterColor(getResources().getColor(R.color.theme_white));
                        mVwShootControl.setText("");
                        mSbVideoTakingProgress.setProgress(mSbVideoTakingProgress.getMax());
                    } else {
                        mVwShootControl.setCenterColor(getResources().getColor(R.color.transparent));
                        mVwShootControl.setText(String.valueOf(mCurRecordDuration / 1000));
                        mSbVideoTakingProgress.setProgress((int) ((mTotalVideoTime + mCurRecordDuration) *
                                1.f * mSbVideoTakingProgress.getMax() / MAX_VIDEO_TIME_MILLIS));
                    }
                    mVwShootControl.invalidate();
                }
            });
        }

        @Override
        public void notifyCaptureRecordingFinished(int cameraIndex) {
            Log.d(TAG, "notifyCaptureRecordingFinished: ");
            // Cleared before posting, so a shoot tap or back press right after the callback
            // already sees recording as over.
            mIsRecording = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Under effect setting 1, the effect that was live for this segment is taken
                    // out of slot 2 and kept as pending for the next one.
                    if (mCurrentEffectSetting == 1) {
                        pendingCurrentEffect();
                    }
                    Toaster.showShortToast(VideoRecordActivity.this, "录制完毕");
                    // The segment joins the total first; the marker is then placed at the bar's
                    // current fraction of the screen width. For example, a bar at half its max on
                    // a 1080 px screen puts the marker's left margin at 540 px.
                    mTotalVideoTime += mCurRecordDuration;
                    mVwShootControl.setCenterColor(getResources().getColor(R.color.theme_white));
                    mVwShootControl.setText("");
                    mVwShootControl.invalidate();
                    View clipMarkerView = new View(VideoRecordActivity.this);
                    FrameLayout.LayoutParams clipMarkerParams = new FrameLayout.LayoutParams(
                        mSbVideoTakingProgress.getHeight(),
                        DensityUtils.dip2px(VideoRecordActivity.this, 5));
                    clipMarkerParams.leftMargin = (int) (mScreenWidth *
                        (mSbVideoTakingProgress.getProgress() * 1.f / mSbVideoTakingProgress.getMax()));
                    clipMarkerView.setLayoutParams(clipMarkerParams);
                    clipMarkerView.setBackgroundResource(R.color.theme_white);
                    mVwVideoTakingProgContainer.addView(clipMarkerView);
                    // Stored as type 0 with the aspect ratio current at finish time and a width of
                    // 720. handleDelete later subtracts mDuration from the total, and
                    // handleVideoTakeDone reads mFilePath.
                    Media media = new Media();
                    media.mType = 0;
                    media.mAspectRatio = mVideoAspectRatio;
                    media.mWidth = 720;
                    media.mFilePath = mCurrentRecordingFile.getPath();
                    media.mDuration = mCurRecordDuration;
                    mMediaClipList.add(new MediaClip(clipMarkerView, media));
                    // Brings back the controls handleShootControl hid. The file chooser and
                    // effects button stay hidden, because clips now exist; handleDelete restores
                    // them once the list is empty again.
                    mVwDelete.setVisibility(View.VISIBLE);
                    mVwClose.setVisibility(View.VISIBLE);
                    if (mCurrentCameraIndex == 0) {
                        mVwFlash.setVisibility(View.VISIBLE);
                    }
                    mVwSwitchCamera.setVisibility(View.VISIBLE);
                    mVwDraft.setVisibility(View.VISIBLE);
                    mVwFilter.setVisibility(View.VISIBLE);
                    mVwBeauty.setVisibility(View.VISIBLE);
                    mVwOrientation.setVisibility(View.VISIBLE);
                    mVwSaveSettings.setVisibility(View.VISIBLE);
                    mTvVideoTakeDone.setVisibility(View.VISIBLE);
                    mSbAdjustZoom.setVisibility(View.VISIBLE);
                    mSbAdjustExposure.setVisibility(View.VISIBLE);
                    mTvZoomValue.setVisibility(View.VISIBLE);
                    mTvExposureValue.setVisibility(View.VISIBLE);
                    // Reset only after the value has been added to the total and copied into the
                    // Media.
                    mCurRecordDuration = 0;
                }
            });
        }

        @Override
        public void notifyCaptureRecordingError(int cameraIndex) {
            Log.d(TAG, "notifyCaptureRecordingError: ");
            mIsRecording = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.showShortToast(VideoRecordActivity.this, "录制失败");
                }
            });
        }

        @Override
        public void notifyCaptureStopped(int cameraIndex) {
            Log.d(TAG, "notifyCaptureStopped: " + cameraIndex);
        }

        @Override
        public void notifyCaptureAutoFocusComplete(int cameraIndex, boolean result) {
        }

        @Override
        public void notifyCaptureTakePictureFinished(int cameraIndex, String absolutePath) {
            Log.d(TAG, "notifyCaptureTakePictureFinished: " + cameraIndex + ", img path: " + absolutePath);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.showShortToast(VideoRecordActivity.this, "拍摄完毕");
                }
            });
            // The photo is wrapped as a single Media of type 1 with aspect ratio 0 and opened in
            // the preview screen. This part runs in the callback itself, not through mHandler.
            ArrayList<Media> mediaList = new ArrayList<>();
            Media media = new Media();
            media.mType = 1;
            media.mAspectRatio = 0;
            media.mWidth = 720;
            media.mFilePath = absolutePath;
            mediaList.add(media);
            PreviewActivity.start(VideoRecordActivity.this, REQUEST_PREVIEW, mediaList, false);
        }

        @Override
        public void notifyCaptureError(int cameraIndex, final int error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.showShortToast(VideoRecordActivity.this, "拍摄失败：" + error);
                }
            });
        }

        @Override
        public void notifyCaptureTakePictureFinishedForBitmap(int cameraIndex, Bitmap bitmap) {
        }
    };

    /**
     * One-shot hide tasks for transient labels. The zoom task is always removed before it is
     * re-posted, so each drag or resume restarts its two-second timer.
     */
    private Runnable mZoomValueFadeOutTask = new Runnable() {
        @Override
        public void run() {
            mTvZoomValue.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable mFilterTipFadeOutTask = new Runnable() {
        @Override
        public void run() {
            mTvFilterTip.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable mFilterNameFadeOutTask = new Runnable() {
        @Override
        public void run() {
            mTvFilterName.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Finishes a released swipe. Each tick moves mCurProgress by 0.06 towards 1 for a rightward
     * swipe or towards 0 for a leftward one, and the task re-posts itself until the end is
     * reached. Then it commits the switch with true, makes mNextFilterIndex current, replaces
     * entry 1 of mAddedFilterIdList, shows the new name and selects it in the panel. Example: a
     * rightward release at 0.7 needs roughly five more ticks.
     */
    private Runnable mFilterSlideTask = new Runnable() {
        @Override
        public void run() {
            if (mIsLeftToRight) {
                mCurProgress += 0.06f;
                if (mCurProgress >= 1) {
                    mIsSwitchBegin = false;
                    mZveCaptureSession.switchFilterEnd(true);
                    mCurrentFilterIndex = mNextFilterIndex;
                    // Keeps the list at two entries, with the beauty entry fixed at 0 and the new
                    // filter as entry 1, so onStart can rebuild the session the same way.
                    if (mAddedFilterIdList.size() == 2) {
                        mAddedFilterIdList.remove(1);
                    }
                    mAddedFilterIdList.add(mFilterList.get(mNextFilterIndex));
                    mTvFilterName.setVisibility(View.VISIBLE);
                    mTvFilterName.setText(mFilterList.get(mNextFilterIndex).getFilterName());
                    mHandler.postDelayed(mFilterNameFadeOutTask, FILTER_NAME_DELAY_MILLIS);
                    mFilterPanel.select(mNextFilterIndex);
                } else {
                    mZveCaptureSession.updateSlideProgress(mCurProgress);
                    mHandler.postDelayed(this, 5);
                }
            } else {
                mCurProgress -= 0.06f;
                if (mCurProgress <= 0) {
                    mIsSwitchBegin = false;
                    mZveCaptureSession.switchFilterEnd(true);
                    mCurrentFilterIndex = mNextFilterIndex;
                    if (mAddedFilterIdList.size() == 2) {
                        mAddedFilterIdList.remove(1);
                    }
                    mAddedFilterIdList.add(mFilterList.get(mNextFilterIndex));
                    mTvFilterName.setVisibility(View.VISIBLE);
                    mTvFilterName.setText(mFilterList.get(mNextFilterIndex).getFilterName());
                    mHandler.postDelayed(mFilterNameFadeOutTask, FILTER_NAME_DELAY_MILLIS);
                    mFilterPanel.select(mNextFilterIndex);
                } else {
                    mZveCaptureSession.updateSlideProgress(mCurProgress);
                    mHandler.postDelayed(this, 16);
                }
            }
        }
    };

    private SeekBar mSbAdjustZoom;
    private SeekBar mSbAdjustExposure;

    public NBSTraceUnit _nbs_trace;

    /**
     * Binds views and listeners, builds every panel over the one shared container and schedules
     * the first tip and name fades. No camera work happens here; that begins in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //埋点
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        mVwClose = (ImageView) findViewById(R.id.iv_close);
        mVwFlash = (ImageView) findViewById(R.id.iv_flash);
        mVwSwitchCamera = (ImageView) findViewById(R.id.iv_switch_camera);
        mVwDraft = (ImageView) findViewById(R.id.iv_draft);
        mVwFilter = (ImageView) findViewById(R.id.iv_filter);
        mVwBeauty = (ImageView) findViewById(R.id.iv_beauty);
        mVwOrientation = (ImageView) findViewById(R.id.iv_ratio);
        mVwChoose = (TextView) findViewById(R.id.tv_choose);
        mVwShootControl = (RoundProgressbar) findViewById(R.id.vw_shoot_control);
        mVwDelete = (ImageView) findViewById(R.id.iv_delete);
        mTvFilterName = (TextView) findViewById(R.id.tv_filer_name);
        mTvFilterTip = (TextView) findViewById(R.id.tv_filter_tip);
        mZvePreviewView = (ZveSurfaceView) findViewById(R.id.vw_preview);
        mVwBottom = findViewById(R.id.vw_bottom);
        mVwPanelContainer = (ViewGroup) findViewById(R.id.vw_panel_container);
        mVwCameraFocus = (ImageView) findViewById(R.id.iv_camera_focus);
        mVwSaveSettings = (ImageView) findViewById(R.id.iv_save_settings);
        mVwBeauty = (ImageView) findViewById(R.id.iv_beauty);
        mSbVideoTakingProgress = (SeekBar) findViewById(R.id.sb_taking_progress);
        mVwVideoTakingProgContainer = (ViewGroup) findViewById(R.id.vw_taking_progress_container);
        mTvVideoTakeDone = (TextView) findViewById(R.id.tv_video_take_done);
        mTvTemplate = (TextView) findViewById(R.id.tv_capture_template);
        mTvVideoRecord = (TextView) findViewById(R.id.tv_capture_video);
        mTvPhotoTake = (TextView) findViewById(R.id.tv_capture_photo);
        mTvZoomValue = (TextView) findViewById(R.id.tv_zoom_value);
        mTvExposureValue = (TextView) findViewById(R.id.tv_exposure_value);
        mTvSpecialEffects = (TextView) findViewById(R.id.tv_special_effect);

        mVwClose.setOnClickListener(this);
        mVwFlash.setOnClickListener(this);
        mVwSwitchCamera.setOnClickListener(this);
        mVwDraft.setOnClickListener(this);
        mVwFilter.setOnClickListener(this);
        mVwBeauty.setOnClickListener(this);
        mVwOrientation.setOnClickListener(this);
        mVwChoose.setOnClickListener(this);
        mVwShootControl.setOnClickListener(this);
        mVwDelete.setOnClickListener(this);
        mZvePreviewView.setOnTouchListener(this);
        mTvVideoTakeDone.setOnClickListener(this);
        mTvTemplate.setOnClickListener(this);
        mTvVideoRecord.setOnClickListener(this);
        mTvPhotoTake.setOnClickListener(this);
        mVwSaveSettings.setOnClickListener(this);
        mTvSpecialEffects.setOnClickListener(this);

        // Consumes every touch, so the recording progress bar only moves when code sets it.
        mSbVideoTakingProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mSbAdjustZoom = (SeekBar) findViewById(R.id.sb_adjust_zoom);
        mSbAdjustExposure = (SeekBar) findViewById(R.id.sb_adjust_exposure);
        mSbAdjustZoom.setOnSeekBarChangeListener(this);
        mSbAdjustExposure.setOnSeekBarChangeListener(this);

        mTvVideoRecord.setSelected(true);

        // Must run before FilterPanel is built from mFilterList and before any swipe indexes into
        // it.
        initFilterList();
        mChooseRatioPanel = new ChooseRatioPanel(this, mVwPanelContainer, new ChooseRatioPanel.AspectRatioChangeListener() {
            @Override
            public void onAspectChanged(int aspectRatio) {
                mVideoAspectRatio = aspectRatio;
            }
        });
        mFilterPanel = new FilterPanel(this, mVwPanelContainer, mFilterList, this);
        mSensetimePanel = new SensetimePanel(this, mVwPanelContainer, this);

        mSaveSettingsPanel = new RecordSettingPanel(this, mVwPanelContainer, this);
        mSpecialEffectPanel = new SpecialEffectsPanel(this, mVwPanelContainer, this);

        // The bottom bar animators are built inside a posted runnable, because they need the bar's
        // measured height. Until that runnable has run, mBottomEnterAnim and mBottomExitAnim are
        // null.
        initBottomAnim();
        initCameraFocusAnim();

        mHandler.postDelayed(mFilterTipFadeOutTask, HANDLER_DELAY_MILLIS);
        mHandler.postDelayed(mFilterNameFadeOutTask, HANDLER_DELAY_MILLIS);

        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        mScreenWidth = screenSize.x;

        // A confirmed single tap closes any open panel, plays the focus ring centred on the tap,
        // and asks for autofocus on a square 0.2 wide around the tap, in preview coordinates
        // scaled to -1..1. Example: a tap at (270, 480) on a 1080x1920 preview maps to (-0.5,
        // -0.5), giving the rect (-0.6, -0.6, -0.4, -0.4).
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onSingleTapConfirmed: ");

                handleSwitchPanel(null);

                mVwCameraFocus.setAlpha(1.f);
                mVwCameraFocus.setX(e.getX() - mVwCameraFocus.getWidth() / 2);
                mVwCameraFocus.setY(e.getY() - mVwCameraFocus.getHeight() / 2);
                mCameraFocusAnim.start();

                float xPos = (e.getX() - mZvePreviewView.getWidth() / 2) * 2.f / mZvePreviewView.getWidth();
                float yPos = (e.getY() - mZvePreviewView.getHeight() / 2) * 2.f / mZvePreviewView.getHeight();
                ZveEditWrapper.getInstance().startAutoFocus(new RectF(xPos - 0.1f, yPos - 0.1f, xPos + 0.1f, yPos + 0.1f));
                return true;
            }
        });

        // Seeds the two-entry list that onStart replays into the session: beauty first, then the
        // original colour filter.
        resetAddedFilterList();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Builds the whole capture pipeline each time the screen becomes visible. The preview view is
     * attached, a new session is created (onStop destroyed the last one), preview starts with the
     * stored camera, aspect ratio and resolution, and then the listener is set.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        ZveEditWrapper.getInstance().attachVideoDisplayWindow(mZvePreviewView);
        mZveCaptureSession = ZveCaptureSession.createCaptureSession();
        ZveEditWrapper.getInstance().startCapturePreview(mCurrentCameraIndex, mVideoAspectRatio,
                mCaptureResolution, mZveCaptureSession);
        ZveEditWrapper.getInstance().setCaptureListener(mCaptureListener);

        // Replays the remembered filters in list order. A fx_v_lut_2d entry gets its look-up image
        // path, and the fx_v_sensetime entry gets the saved beauty strengths. A filter that cannot
        // be created is skipped, and one the session refuses is destroyed here.
        for (Filter filter : mAddedFilterIdList) {
            ZveFilter zveFilter = getZveFilter(filter);
            if (zveFilter == null) {
                Log.d(TAG, "Filter: " + filter.getFilterId() + " create failed!");
                continue;
            }

            if (TextUtils.equals(filter.getFilterId(), "fx_v_lut_2d")) {
                zveFilter.setParamStringValue("lookup_res_path",
                        filter.getAbsolutePathForAsset(VideoRecordActivity.this), true);
            } else if (TextUtils.equals(filter.getFilterId(), "fx_v_sensetime")) {
                zveFilter.setParamFloatValue("sensetime_shrink_face", mShrinkFace);
                zveFilter.setParamFloatValue("sensetime_smooth", mSmoothSkin);
                zveFilter.setParamFloatValue("sensetime_enlarge_eye", mEnlargeEye);
            }

            if (!mZveCaptureSession.addFilter(zveFilter)) {
                Log.e(TAG, "Filter: " + filter.getFilterId() + " add failed!");
                zveFilter.destroy();
            }
        }

        // Elsewhere the code treats slot 2 as the effect slot, and it is added after the two list
        // entries. mCurrentEffect is null while an effect is parked, and then no effect is added
        // here.
        if (mCurrentEffect != null) {
            mZveCaptureSession.addFilter(mCurrentEffect.createZveFilter(this));
        }

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Re-arms the two-second hide of the zoom label on every resume.
        mHandler.removeCallbacks(mZoomValueFadeOutTask);
        mHandler.postDelayed(mZoomValueFadeOutTask, 2000);

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Teardown order: cancel the slide task that drives the session and clear the switch flag,
     * detach the listener, stop capture and the engine, then destroy the session and detach the
     * preview view. onStart rebuilds all of it.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        mHandler.removeCallbacks(mFilterSlideTask);
        mIsSwitchBegin = false;
        ZveEditWrapper.getInstance().setCaptureListener(null);
        ZveEditWrapper.getInstance().stopCapture();
        ZveEditWrapper.getInstance().stopEngine();

        mZveCaptureSession.destroy();
        ZveEditWrapper.getInstance().detachVideoDisplayWindow(mZvePreviewView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A confirmed preview resets the filter list, panel selection, filter index, aspect
            // ratio and beauty strengths to their defaults. They reach the session when onStart
            // next rebuilds it.
            case REQUEST_PREVIEW:
                if (resultCode != RESULT_OK) {
                    return;
                }
                resetAddedFilterList();
                mFilterPanel.select(0);
                mCurrentFilterIndex = 0;
                mVideoAspectRatio = 5;
                mShrinkFace = 0.11f;
                mSmoothSkin = 0.74f;
                mEnlargeEye = 0.13f;
                mSensetimePanel.resetViews();
                break;
            // Chosen paths open the edit screen only if MediaUtil.checkResolution accepts them,
            // and a toast is shown otherwise. A null Intent does nothing.
            case REQUEST_CODE_MATISSE_CHOOSE:
                Logger.d(TAG, "onActivityResult: " + resultCode);
                if (data != null) {
                    List<String> paths = Matisse.obtainPathResult(data);
                    Logger.d(TAG, "onActivityResult: " + paths);
                    if (MediaUtil.checkResolution(paths)) {
                        if (!VideoEditActivity.start(this, REQUEST_CODE_EDIT, paths)) {
                            Toaster.showShortToast(this, "编辑页面启动失败");
                        }
                    } else {
                        Toaster.showShortToast(this, "文件分辨率太大！");
                    }
                }
                break;
            // When the edit screen returns OK, this screen closes as well.
            case REQUEST_CODE_EDIT:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused with a toast while a segment is recording. The close button routes here
        // too.
        if (mIsRecording) {
            Toaster.showShortToast(this, R.string.video_taking_warning);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts the picked filter into slot 1. If the slot is empty, a look-up filter is added from the
     * asset path, and a failure there returns before anything else changes. Otherwise a new filter
     * is built, fx_v_lut_2d ones get their image path, and it is swapped in with modifyFilter.
     * Entry 1 of mAddedFilterIdList is replaced only when the session call succeeds.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        if (mZveCaptureSession.getCameraFilter(LOOK_UP_FILTER_INDEX) == null) {
            Log.w(TAG, "onFilterSelected, we can not get look up filter from session, so we create a new one!");
            if (mZveCaptureSession.addLut2DFilter(filter.getAbsolutePathForAsset(this)) == null) {
                Log.e(TAG, "onFilterSelected failed! Cause we can not add a new one!");
                Toaster.showShortToast(this, R.string.failed_to_add_filter);
                return;
            }
            if (mAddedFilterIdList.size() == 2) {
                mAddedFilterIdList.remove(1);
            }
            mAddedFilterIdList.add(filter);
        } else {
            ZveFilter zveFilter = getZveFilter(filter);
            if (zveFilter != null) {
                if (TextUtils.equals(filter.getFilterId(), "fx_v_lut_2d")) {
                    zveFilter.setParamStringValue("lookup_res_path", filter.getAbsolutePathForAsset(this), true);
                }
                if (mZveCaptureSession.modifyFilter(LOOK_UP_FILTER_INDEX, zveFilter)) {
                    if (mAddedFilterIdList.size() == 2) {
                        mAddedFilterIdList.remove(1);
                    }
                    mAddedFilterIdList.add(filter);
                }
            } else {
                Log.e(TAG, "onFilterSelected failed!");
                Toaster.showShortToast(this, R.string.failed_to_add_filter);
            }
        }
        mCurrentFilterIndex = mFilterList.indexOf(filter);
        mTvFilterName.setVisibility(View.VISIBLE);
        mTvFilterName.setText(filter.getFilterName());
        mHandler.postDelayed(mFilterNameFadeOutTask, FILTER_NAME_DELAY_MILLIS);
    }

    /**
     * Drag-to-switch on the preview. A rightward drag previews the previous filter and a leftward
     * drag the next one, both wrapping around. The session blends the two by mCurProgress, and on
     * release mFilterSlideTask completes the switch. Moves under 5 dp from the down point are
     * swallowed. Example on a 1080 px screen: 270 px right gives 0.25, and 270 px left gives 1 -
     * 0.25 = 0.75.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event is fed to the detector first, so taps still reach the focus handler while
        // drags are tracked below.
        mGestureDetector.onTouchEvent(motionEvent);


        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = motionEvent.getX();
                float deltaX = curX - mLastX;
                if (Math.abs(deltaX) < DensityUtils.dip2px(this, 5)) {
                    return true;
                }

                if (curX > mLastX) { // 从左向右滑动，即上一个
                    // Reversing direction mid-drag cancels the running switch with false and
                    // destroys any filter built for it, so a fresh switch towards the other
                    // neighbour starts just below.
                    if (mIsSwitchBegin && !mIsLeftToRight) {
                        mZveCaptureSession.switchFilterEnd(false);
                        mIsSwitchBegin = false;
                        if (mNextFilter != null) {
                            mNextFilter.destroy();
                        }
                    }
                    if (!mIsSwitchBegin) {
                        // Example with 5 filters: from index 0 the previous is 4, and from index 3
                        // it is 2.
                        int curIndex = mCurrentFilterIndex == 0 ? mFilterList.size() : mCurrentFilterIndex;
                        mNextFilterIndex = curIndex - 1;
                        if (TextUtils.equals(mFilterList.get(mNextFilterIndex).getFilterId(), "fx_v_lut_2d")) {
                            mNextFilter = null;
                            mIsSwitchBegin = mZveCaptureSession.switchLut2DFilterBegin(1, true, mFilterList.get(mNextFilterIndex).getAbsolutePathForAsset(this));
                        } else {
                            mNextFilter = getZveFilter(mFilterList.get(mNextFilterIndex));
                            mIsSwitchBegin = mZveCaptureSession.switchFilterBegin(1, true, mNextFilter);
                        }
                        mIsLeftToRight = true;
                    }
                    mCurProgress = deltaX / mScreenWidth;
                } else { // 从右向左滑动，即下一个
                    if (mIsSwitchBegin && mIsLeftToRight) {
                        mZveCaptureSession.switchFilterEnd(false);
                        mIsSwitchBegin = false;
                        if (mNextFilter != null) {
                            mNextFilter.destroy();
                        }

                    }
                    if (!mIsSwitchBegin) {
                        // Example with 5 filters: from index 4 the next is 0.
                        mNextFilterIndex = (mCurrentFilterIndex + 1) % mFilterList.size();
                        if (TextUtils.equals(mFilterList.get(mNextFilterIndex).getFilterId(), "fx_v_lut_2d")) {
                            mNextFilter = null;
                            mIsSwitchBegin = mZveCaptureSession.switchLut2DFilterBegin(1, false, mFilterList.get(mNextFilterIndex).getAbsolutePathForAsset(this));
                        } else {
                            mNextFilter = getZveFilter(mFilterList.get(mNextFilterIndex));
                            mIsSwitchBegin = mZveCaptureSession.switchFilterBegin(1, false, mNextFilter);
                        }
                        mIsLeftToRight = false;
                    }
                    // A leftward switch starts at 1 and falls as the finger travels, so one
                    // progress scale serves both directions; mFilterSlideTask later runs it down
                    // to 0.
                    mCurProgress = 1.0f + deltaX / mScreenWidth;
                }
                mZveCaptureSession.updateSlideProgress(mCurProgress);
                Log.d(TAG, "onTouch move: " + mCurProgress + ", next index: " + mNextFilterIndex);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouch up: " + mIsSwitchBegin);
                // Only a switch that actually began is finished. Removing first keeps at most one
                // slide loop queued.
                if (mIsSwitchBegin) {
                    mHandler.removeCallbacks(mFilterSlideTask);
                    mHandler.post(mFilterSlideTask);
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.iv_flash) {
            handleFlash();
        } else if (id == R.id.iv_switch_camera) {
            handleSwitchCamera();
        } else if (id == R.id.iv_draft) {
            Toaster.showShortToast(this, R.string.feature_not_implement_yet);
        } else if (id == R.id.iv_filter) {
            handleSwitchPanel(mFilterPanel);
        } else if (id == R.id.iv_beauty) {
            handleSwitchPanel(mSensetimePanel);
        } else if (id == R.id.iv_ratio) {
            handleSwitchPanel(mChooseRatioPanel);
        } else if (id == R.id.iv_save_settings) {
            // 保存设置
            handleSwitchPanel(mSaveSettingsPanel);
        } else if (id == R.id.tv_choose) {
            showFileChooser();
        } else if (id == R.id.vw_shoot_control) {
            handleShootControl();
        } else if (id == R.id.iv_delete) {
            handleDelete();
        } else if (id == R.id.tv_video_take_done) {
            handleVideoTakeDone();
        } else if (id == R.id.tv_capture_template) {
            Toaster.showShortToast(this, R.string.feature_not_implement_yet);
        } else if (id == R.id.tv_capture_video) {
            handleSwitchToVideoMode();
        } else if (id == R.id.tv_capture_photo) {
            handleSwitchToPhotoMode();
        } else if (id == R.id.tv_special_effect) {
            handleSwitchPanel(mSpecialEffectPanel);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Maps the bar around its midpoint onto the camera range: progress above the middle scales
     * towards mMaxExposure, and below it towards mMinExposure. Example with max 100 and a range of
     * -12..12: progress 75 gives 25 above the middle, and 25*2*12/100 = 6. Progress 25 gives
     * 25*2*(-12)/100 = -6.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_adjust_exposure) {
            float exposureValue;
            int tmpProgress = progress - seekBar.getMax() / 2;

            if (tmpProgress >= 0) {
                exposureValue = tmpProgress * 2.f * mMaxExposure / seekBar.getMax();
            } else {
                exposureValue = -tmpProgress * 2.f * mMinExposure / seekBar.getMax();
            }

            // A value that is not a whole multiple of the step is rounded to the nearest whole
            // number. For example, 1.6 becomes 2.
            if (exposureValue % mExposureStep != 0) {
                exposureValue = Math.round(exposureValue);
            }

            if (exposureValue >= 0) {
                progress = (int) (seekBar.getMax() / 2.f * (exposureValue / mMaxExposure)) + seekBar.getMax() / 2;
            } else {
                progress = (int) (seekBar.getMax() / 2.f * (exposureValue / mMinExposure)) + seekBar.getMax() / 2;
            }
            // The label changes only when the camera accepts the value; otherwise a toast is shown
            // and the label keeps the old value.
            if (ZveEditWrapper.getInstance().setExposureCompensation(exposureValue)) {
                Logger.d(TAG, "Adjust exposure to: " + exposureValue);
                mTvExposureValue.setText(String.format(Locale.getDefault(), "%.1f", exposureValue));
            } else {
                Toaster.showShortToast(this, "Exposure调整失败");
            }
        } else if (seekBar.getId() == R.id.sb_adjust_zoom) {
            mHandler.removeCallbacks(mZoomValueFadeOutTask);
            mTvZoomValue.setVisibility(View.VISIBLE);
            // Linear map from 0..max onto 1..mMaxZoom. Example: max 100, mMaxZoom 4 and progress
            // 50 give 50*3/100 + 1 = 2.5. The hide task is cancelled so the label stays up while
            // dragging.
            float zoom = progress * (mMaxZoom - 1) / seekBar.getMax();
            zoom += 1;
            mTvZoomValue.setText(String.format(Locale.getDefault(), "%.1f", zoom));
            if (!ZveEditWrapper.getInstance().setZoom(zoom)) {
                Toaster.showShortToast(this, "Zoom调整失败");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The zoom label hides two seconds after the finger lifts.
        if (seekBar.getId() == R.id.sb_adjust_zoom) {
            mHandler.removeCallbacks(mZoomValueFadeOutTask);
            mHandler.postDelayed(mZoomValueFadeOutTask, 2000);
        }
    }

    /**
     * With effect setting 0, the old effect is removed from slot 2 and the new one added at once,
     * and mCurrentEffect changes only when both calls succeed. With any other setting, the pick is
     * only parked in mPendingEffect for the next recording.
     */
    @Override
    public void onSpecialEffectSelected(Effect selectedEffect) {
        Logger.d(TAG, "Special effect selected: " + selectedEffect);
        if (mCurrentEffectSetting == 0) {
            mPendingEffect = null;
            if (mZveCaptureSession.removeFilter(2)) {
                if (mZveCaptureSession.addFilter(selectedEffect.createZveFilter(VideoRecordActivity.this))) {
                    mCurrentEffect = selectedEffect;
                } else {
                    Toaster.showShortToast(VideoRecordActivity.this, R.string.failed_to_add_effect);
                }
            } else {
                Toaster.showShortToast(VideoRecordActivity.this, R.string.failed_to_add_effect);
            }
        } else {
            mPendingEffect = selectedEffect;
        }
    }

    /**
     * Slot passed to setRecordEndOfFilterIndex under save setting 2. The effect removals elsewhere
     * pass the literal 2.
     */
    private static final int SPECIAL_EFFECT_INDEX = 2;

    /**
     * Pairs a recorded segment with its white marker on the progress bar, so deleting the segment
     * can remove both.
     */
    private static class MediaClip {
        View markView;
        Media media;

        MediaClip(View markView, Media media) {
            this.markView = markView;
            this.media = media;
        }
    }

    /**
     * Toggles between 0 and 1 and swaps the icon to match. Any other value is left unchanged but
     * is still sent to toggleFlash.
     */
    private void handleFlash() {
        if (mFlashMode == 0) {
            mFlashMode = 1;
            mVwFlash.setImageResource(R.drawable.icon_flash_on);
        } else if (mFlashMode == 1) {
            mFlashMode = 0;
            mVwFlash.setImageResource(R.drawable.icon_flash_off);
        }
        ZveEditWrapper.getInstance().toggleFlash(mFlashMode);
    }

    /**
     * Restarts preview on the other camera with the same session. The flash button shows only for
     * camera 0 in video mode. The bars are reset to neutral; when that changes their value,
     * onProgressChanged pushes exposure 0 and zoom 1 to the camera. The labels are set to 0.0 and
     * 1.0.
     */
    private void handleSwitchCamera() {
        if (mCurrentCameraIndex == 0) {
            mCurrentCameraIndex = 1;
            mVwFlash.setVisibility(View.GONE);
        } else {
            mCurrentCameraIndex = 0;
            if (mIsVideoRecordMode) {
                mVwFlash.setVisibility(View.VISIBLE);
            }
        }
        ZveEditWrapper.getInstance().startCapturePreview(mCurrentCameraIndex, mVideoAspectRatio,
                mCaptureResolution, mZveCaptureSession);
        mSbAdjustExposure.setProgress(mSbAdjustExposure.getMax() / 2);
        mSbAdjustZoom.setProgress(0);

        mTvExposureValue.setText("0.0");
        mTvZoomValue.setText("1.0");
    }

    /**
     * Null closes any open panel, and the same panel again toggles it shut. A different panel is
     * swapped in without animation. With nothing open, the panel is added and slides in after
     * layout. The bottom bar moves opposite the panel only while no clips exist. The container
     * exit animation's end listener is what empties the container.
     */
    private void handleSwitchPanel(@Nullable final AbstractShootPanel panel) {
        if (panel == null) {
            if (mVwPanelContainer.getChildCount() > 0) {
                mContainerExitAnim.start();
                if (mMediaClipList.size() == 0) {
                    mBottomEnterAnim.start();
                }
            }
        } else if (mVwPanelContainer.getChildCount() > 0) {
            if (mVwPanelContainer.getChildAt(0) == panel.getPanelView()) {
                mContainerExitAnim.start();
                if (mMediaClipList.size() == 0) {
                    mBottomEnterAnim.start();
                }
            } else {
                mVwPanelContainer.removeAllViews();
                mVwPanelContainer.addView(panel.getPanelView());
            }
        } else {
            mVwPanelContainer.addView(panel.getPanelView());
            // Posted so the container has been measured before the animators are built from its
            // height.
            mVwPanelContainer.post(new Runnable() {
                @Override
                public void run() {
                    preparePanelContainerAnimation();
                    mContainerEnterAnim.start();
                    if (mMediaClipList.size() == 0) {
                        mBottomExitAnim.start();
                    }
                }
            });
        }
    }

    /**
     * In video mode the button toggles recording. In photo mode it takes a picture; the result
     * comes back through notifyCaptureTakePictureFinished.
     */
    private void handleShootControl() {
        if (mIsVideoRecordMode) {
            if (mIsRecording) {
                mIsRecording = false;
                ZveEditWrapper.getInstance().stopRecording();
            } else {
                // A new segment is refused once finished segments reach the cap.
                if (mTotalVideoTime >= MAX_VIDEO_TIME_MILLIS) {
                    Toaster.showShortToast(this, "已到最大拍摄时长～");
                    return;
                }
                mIsRecording = true;

                // A parked effect goes into slot 2 just before recording, so it appears in this
                // segment. If adding it fails, it stays pending.
                if (mPendingEffect != null) {
                    mZveCaptureSession.removeFilter(2);
                    if (mZveCaptureSession.addFilter(mPendingEffect.createZveFilter(this))) {
                        mCurrentEffect = mPendingEffect;
                        mPendingEffect = null;
                    }
                }

                // Each segment gets a new file in the cache directory, named from the current
                // time.
                mCurrentRecordingFile = new File(Constants.CACHE_DIR, System.currentTimeMillis() + "_rec.mp4");
                // Save setting 0 records with flag 0. Setting 1 sets the record end to slot 0 and
                // uses flag 1 only while the beauty filter is on, and otherwise falls back to flag
                // 0. Setting 2 sets the record end to slot 2 and uses flag 1.
                switch (mCurrentSaveSetting) {
                    case 0:
                        ZveEditWrapper.getInstance().startRecording(mCurrentRecordingFile.getAbsolutePath(), 0);
                        break;
                    case 1:
                        // 如果采用人脸特效帧：
                        if (isSenseTimeFilterEnabled()) {
                            mZveCaptureSession.setRecordEndOfFilterIndex(SENSE_TIME_BEAUTY_FILTER_INDEX);
                            ZveEditWrapper.getInstance().startRecording(mCurrentRecordingFile.getAbsolutePath(), 1);
                        } else {
                            ZveEditWrapper.getInstance().startRecording(mCurrentRecordingFile.getAbsolutePath(), 0);
                        }
                        break;
                    case 2:
                        mZveCaptureSession.setRecordEndOfFilterIndex(SPECIAL_EFFECT_INDEX);
                        ZveEditWrapper.getInstance().startRecording(mCurrentRecordingFile.getAbsolutePath(), 1);
                        break;
                }

                // Hides the bottom bar, the other controls and any open panel for the length of
                // the segment. notifyCaptureRecordingFinished brings most of them back.
                mBottomExitAnim.start();
                mVwDelete.setVisibility(View.INVISIBLE);
                mVwClose.setVisibility(View.INVISIBLE);
                mVwFlash.setVisibility(View.GONE);
                mVwSwitchCamera.setVisibility(View.INVISIBLE);
                mVwDraft.setVisibility(View.INVISIBLE);
                mVwFilter.setVisibility(View.INVISIBLE);
                mVwBeauty.setVisibility(View.INVISIBLE);
                mVwOrientation.setVisibility(View.GONE);
                mVwSaveSettings.setVisibility(View.INVISIBLE);
                mVwChoose.setVisibility(View.INVISIBLE);
                mTvVideoTakeDone.setVisibility(View.INVISIBLE);
                mTvSpecialEffects.setVisibility(View.INVISIBLE);
                mSbAdjustZoom.setVisibility(View.INVISIBLE);
                mSbAdjustExposure.setVisibility(View.INVISIBLE);
                mTvZoomValue.setVisibility(View.INVISIBLE);
                mTvExposureValue.setVisibility(View.INVISIBLE);
                handleSwitchPanel(null);
            }
        } else {
            // Photo mode: save setting 0 or 2 takes a picture with argument 16 or 17. With setting
            // 1 no picture is taken, but the aspect switch and the panel clearing still happen.
            ZveEditWrapper.getInstance().switchCapturePreviewAspectRatio(0);
            if (mCurrentSaveSetting == 0) {
                ZveEditWrapper.getInstance().takePicture(16);
            } else if (mCurrentSaveSetting == 2) {
                ZveEditWrapper.getInstance().takePicture(17);
            }
            mVwPanelContainer.removeAllViews();
        }
    }

    /**
     * Removes the newest segment: its marker, its share of the total (clamped at 0), the bar
     * position and its Media file through delete(). Example: a total of 50000 ms with a last clip
     * of 20000 ms leaves 30000, so the bar shows 1/6 of its max. When the list empties, the
     * chooser, the effects button and the bottom bar come back.
     */
    private void handleDelete() {
        if (mMediaClipList.size() == 0) {
            return;
        }
        MediaClip mediaClip = mMediaClipList.get(mMediaClipList.size() - 1);
        mVwVideoTakingProgContainer.removeView(mediaClip.markView);
        mTotalVideoTime -= mediaClip.media.mDuration;
        if (mTotalVideoTime < 0) {
            mTotalVideoTime = 0;
        }
        mSbVideoTakingProgress.setProgress((int) (mTotalVideoTime * 1.f *
                mSbVideoTakingProgress.getMax() / MAX_VIDEO_TIME_MILLIS));
        mediaClip.media.delete();
        mMediaClipList.remove(mediaClip);

        if (mMediaClipList.size() == 0) {
            mVwDelete.setVisibility(View.INVISIBLE);
            mTvVideoTakeDone.setVisibility(View.INVISIBLE);
            mTvSpecialEffects.setVisibility(View.VISIBLE);
            mVwChoose.setVisibility(View.VISIBLE);
            mBottomEnterAnim.start();
        }
    }

    /**
     * Opens Matisse for JPEG, PNG and common video types, with at most 9 images or 1 video. The
     * result comes back under REQUEST_CODE_MATISSE_CHOOSE.
     */
    private void showFileChooser() {
        Matisse.from(VideoRecordActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MKV,
                        MimeType.AVI, MimeType.MP4, MimeType.QUICKTIME))
                .applyConfigure(new BaseApplier(this))
                .maxSelectablePerMediaType(9, 1)
                .forResult(REQUEST_CODE_MATISSE_CHOOSE);
    }

    /**
     * Acts only on a real mode change. It switches the preview aspect, hides the ratio and flash
     * buttons, slides the bottom bar 60 dp left and tells the settings panel.
     */
    private void handleSwitchToPhotoMode() {
        if (mIsVideoRecordMode) {
            mIsVideoRecordMode = false;
            mTvTemplate.setSelected(false);
            mTvVideoRecord.setSelected(false);
            mTvPhotoTake.setSelected(true);
            ZveEditWrapper.getInstance().switchCapturePreviewAspectRatio(0);
            mVwOrientation.setVisibility(View.GONE);
            mVwFlash.setVisibility(View.GONE);
            translateBottom(0, -DensityUtils.dip2px(this, 60));
            mSaveSettingsPanel.changeRecordMode(false);
        }
    }

    /**
     * Reverses photo mode: the ratio button returns, the flash returns only for camera 0, and the
     * bottom bar slides back from -60 dp to 0.
     */
    private void handleSwitchToVideoMode() {
        if (!mIsVideoRecordMode) {
            mIsVideoRecordMode = true;
            mTvTemplate.setSelected(false);
            mTvVideoRecord.setSelected(true);
            mTvPhotoTake.setSelected(false);
            mVwOrientation.setVisibility(View.VISIBLE);
            if (mCurrentCameraIndex == 0) {
                mVwFlash.setVisibility(View.VISIBLE);
            }
            translateBottom(-DensityUtils.dip2px(this, 60), 0);
            mSaveSettingsPanel.changeRecordMode(true);
        }
    }

    /**
     * With one clip, its path opens the edit screen directly. With several, a timeline built from
     * all the paths is written by ClipProcessingDialog to a new time-named file in OUTPUT_DIR, and
     * that file then opens the edit screen. With no clips, nothing happens. Outside video mode,
     * the clips go to the preview screen instead.
     */
    private void handleVideoTakeDone() {
        if (mIsVideoRecordMode) {
            List<String> paths = new ArrayList<>();
            for (MediaClip clip : mMediaClipList) {
                paths.add(clip.media.mFilePath);
            }
            if (paths.size() == 1) {
                VideoEditActivity.start(this, REQUEST_CODE_EDIT, paths);
            } else if (paths.size() > 1) {
                Point screenSize = new Point();
                getWindowManager().getDefaultDisplay().getSize(screenSize);
                ZveTimeline timeline = ZveTimeline.createTimelineWithFileList(paths.toArray(new String[0]),
                        5, screenSize.x);
                ClipProcessingDialog.start(VideoRecordActivity.this, timeline,
                        new File(Constants.OUTPUT_DIR, System.currentTimeMillis() + "_rec_compiled.mp4").getAbsolutePath(),
                        new ClipProcessingDialog.ClipProcessListener() {
                            @Override
                            public void onProcessDone(String outFile) {
                                List<String> files = new ArrayList<>();
                                files.add(outFile);
                                VideoEditActivity.start(VideoRecordActivity.this, REQUEST_CODE_EDIT, files);
                            }

                            @Override
                            public void onProcessFailed() {
                                Toaster.showShortToast(VideoRecordActivity.this, "处理失败，请重试!");
                            }
                        });
            }
        } else {
            ArrayList<Media> mediaList = new ArrayList<>();
            for (MediaClip clip : mMediaClipList) {
                mediaList.add(clip.media);
            }
            PreviewActivity.start(this, REQUEST_PREVIEW, mediaList, mIsVideoRecordMode);
        }
    }

    /**
     * Sets the sensetime_used_beauty flag on slot 0. It does nothing when the slot is empty or the
     * flag is already on.
     */
    private void enableBeauty() {
        ZveFilter filter = mZveCaptureSession.getCameraFilter(SENSE_TIME_BEAUTY_FILTER_INDEX);
        if (filter == null) {
            Log.e(TAG, "enableBeauty failed!");
            return;
        }

        if (filter.getParamBoolValue("sensetime_used_beauty")) {
            Log.w(TAG, "enableBeauty, beauty filter already enabled, no need!");
            return;
        }
        filter.setParamBoolValue("sensetime_used_beauty", true);
    }

    /**
     * Clears the flag on slot 0, with the same guards as enableBeauty.
     */
    private void disableBeauty() {
        ZveFilter filter = mZveCaptureSession.getCameraFilter(SENSE_TIME_BEAUTY_FILTER_INDEX);
        if (filter == null) {
            Log.e(TAG, "disableBeauty failed!");
            return;
        }
        if (!filter.getParamBoolValue("sensetime_used_beauty")) {
            Log.w(TAG, "disableBeauty, beauty filter already disabled, no need!");
            return;
        }
        filter.setParamBoolValue("sensetime_used_beauty", false);
    }

    /**
     * To hide, the bar moves down by its own height plus 40 dp, and back to 0 to show. Both moves
     * take 500 ms.
     */
    private void initBottomAnim() {
        mVwBottom.post(new Runnable() {
            @Override
            public void run() {
                mBottomEnterAnim =
                        ObjectAnimator.ofFloat(mVwBottom, "translationY",
                                mVwBottom.getHeight() + DensityUtils.dip2px(VideoRecordActivity.this, 40), 0);
                mBottomEnterAnim.setDuration(BOTTOM_LAYOUT_ANIMATION_DURATION_MILLIS);

                mBottomExitAnim = ObjectAnimator.ofFloat(mVwBottom, "translationY",
                        0, mVwBottom.getHeight() + DensityUtils.dip2px(VideoRecordActivity.this, 40));
                mBottomExitAnim.setDuration(BOTTOM_LAYOUT_ANIMATION_DURATION_MILLIS);
            }
        });
    }

    /**
     * Called on every first open of a panel, so both distances follow the container's current
     * height. The exit end listener clears the container, and that makes getChildCount() read 0,
     * which handleSwitchPanel treats as closed.
     */
    private void preparePanelContainerAnimation() {
        mContainerEnterAnim =
                ObjectAnimator.ofFloat(
                        mVwPanelContainer, "translationY",
                        mVwPanelContainer.getHeight(), 0);
        mContainerExitAnim =
                ObjectAnimator.ofFloat(
                        mVwPanelContainer, "translationY", 0,
                        mVwPanelContainer.getHeight());

        mContainerExitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mVwPanelContainer.removeAllViews();
            }
        });
    }

    /**
     * Slides the bottom bar horizontally over 500 ms between the two pixel offsets.
     */
    private void translateBottom(int fromX, int toX) {
        Animator animator = ObjectAnimator.ofFloat(mVwBottom, "translationX", fromX, toX);
        animator.setDuration(BOTTOM_LAYOUT_ANIMATION_DURATION_MILLIS);
        animator.start();
    }

    /**
     * The ring shrinks to 0.6 over 200 ms. Then it grows back over 200 ms while fading out over
     * 1000 ms: both of those follow the shrink, because every before() in one Builder chain is
     * relative to the played animation. The tap handler resets alpha to 1 before each run.
     */
    private void initCameraFocusAnim() {
        mCameraFocusAnim = new AnimatorSet();
        Animator animatorX1 = ObjectAnimator.ofFloat(mVwCameraFocus, "scaleX", 1.f, 0.6f);
        Animator animatorY1 = ObjectAnimator.ofFloat(mVwCameraFocus, "scaleY", 1.f, 0.6f);
        Animator animatorX2 = ObjectAnimator.ofFloat(mVwCameraFocus, "scaleX", 0.6f, 1.f);
        Animator animatorY2 = ObjectAnimator.ofFloat(mVwCameraFocus, "scaleY", 0.6f, 1.f);
        Animator animatorAlpha = ObjectAnimator.ofFloat(mVwCameraFocus, "alpha", 1.f, 0.f);
        animatorAlpha.setDuration(1000);
        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();

        animatorSet1.play(animatorX1).with(animatorY1);
        animatorSet1.setDuration(200);
        animatorSet2.play(animatorX2).with(animatorY2);
        animatorSet2.setDuration(200);

        mCameraFocusAnim.play(animatorSet1).before(animatorSet2).before(animatorAlpha);
    }

    /**
     * Parsed from the filter_list.json asset. The panel, onTouch and mFilterSlideTask all index
     * into this list.
     */
    private void initFilterList() {
        mFilterList = AssetsUtils.parseJsonToList(this, "filter_list.json", Filter.class);
    }

    /**
     * 启动美颜
     */
    @Override
    public void onBeautyEnabled() {
        enableBeauty();
    }

    /**
     * 禁用美颜
     */
    @Override
    public void onBeautyDisabled() {
        disableBeauty();
    }

    /**
     * 瘦脸修改
     */
    @Override
    public void onShrinkFace(float value) {
        mShrinkFace = value;
        ZveFilter senseTimeFilter = mZveCaptureSession.getCameraFilter(SENSE_TIME_BEAUTY_FILTER_INDEX); // 先取摄像头录制滤镜列表中的sensetime
        if (senseTimeFilter == null) {
            Log.e(TAG, "onShrinkFace, can not get beauty filter!");
            return;
        }

        if (!senseTimeFilter.getParamBoolValue("sensetime_used_beauty")) {
            Log.e(TAG, "onShrinkFace failed, cause beauty filter disabled!");
            return;
        }

        if (!senseTimeFilter.setParamFloatValue("sensetime_shrink_face", mShrinkFace)) {
            Log.e(TAG, "onShrinkFace, filter update failed!");
            Toaster.showShortToast(this, "瘦脸修改失败");
        }
    }

    /**
     * 美肤修改
     */
    @Override
    public void onSmoothSkin(float value) {
        // Stored before the checks like onShrinkFace. It takes effect live only while slot 0
        // exists and beauty is on.
        mSmoothSkin = value;
        ZveFilter senseTimeFilter = mZveCaptureSession.getCameraFilter(SENSE_TIME_BEAUTY_FILTER_INDEX); // 先取摄像头录制滤镜列表中的sensetime
        if (senseTimeFilter == null) {
            Log.e(TAG, "onSmoothSkin, can not get beauty filter!");
            return;
        }

        if (!senseTimeFilter.getParamBoolValue("sensetime_used_beauty")) {
            Log.e(TAG, "onShrinkFace failed, cause beauty filter disabled!");
            return;
        }

        if (!senseTimeFilter.setParamFloatValue("sensetime_smooth", mSmoothSkin)) {
            Log.e(TAG, "onSmoothSkin, filter update failed!");
            Toaster.showShortToast(this, "磨皮修改失败");
        }
    }

    /**
     * 大眼修改
     */
    @Override
    public void onEnlargeEye(float value) {
        // Stored first, then pushed to slot 0 under the same two guards as the other beauty
        // values.
        mEnlargeEye = value;
        ZveFilter senseTimeFilter = mZveCaptureSession.getCameraFilter(SENSE_TIME_BEAUTY_FILTER_INDEX); // 先取摄像头录制滤镜列表中的sensetime
        if (senseTimeFilter == null) {
            Log.e(TAG, "onEnlargeEye, can not get beauty filter!");
            return;
        }

        if (!senseTimeFilter.getParamBoolValue("sensetime_used_beauty")) {
            Log.e(TAG, "onShrinkFace failed, cause beauty filter disabled!");
            return;
        }

        if (!senseTimeFilter.setParamFloatValue("sensetime_enlarge_eye", mEnlargeEye)) {
            Log.e(TAG, "onSmoothSkin, filter update failed!");
            Toaster.showShortToast(this, "大眼修改失败");
        }
    }

    /**
     * Only 0, 1 and 2 are accepted; any other value leaves the current setting unchanged.
     */
    @Override
    public void onSaveSettingChange(int setting) {
        switch (setting) {
            case 0:
                mCurrentSaveSetting = 0;
                break;
            case 1:
                mCurrentSaveSetting = 1;
                break;
            case 2:
                mCurrentSaveSetting = 2;
                break;
        }
    }

    /**
     * Switching to 0 applies any parked effect at once. Switching to 1 parks the live effect until
     * the next recording starts.
     */
    @Override
    public void onEffectSettingChanged(int setting) {
        mCurrentEffectSetting = setting;
        Log.i(TAG, "change effect setting to: " + setting);
        switch (setting) {
            case 0:
                applyPendingEffect();
                break;
            case 1:
                pendingCurrentEffect();
                break;
        }
    }

    /**
     * Adds the parked effect with no removeFilter call first; an effect parked by
     * pendingCurrentEffect has already been removed from slot 2. On failure it stays pending and a
     * toast is shown.
     */
    private void applyPendingEffect() {
        if (mPendingEffect != null) {
            if (mZveCaptureSession.addFilter(mPendingEffect.createZveFilter(VideoRecordActivity.this))) {
                mCurrentEffect = mPendingEffect;
                mPendingEffect = null;
            } else {
                Toaster.showShortToast(VideoRecordActivity.this, R.string.failed_to_add_effect);
            }
        } else {
            Log.i(TAG, "no pending effect");
        }
    }

    /**
     * Moves the live effect out of slot 2 into mPendingEffect. If the removal fails, both fields
     * stay as they were.
     */
    private void pendingCurrentEffect() {
        if (mCurrentEffect != null) {
            if (mZveCaptureSession.removeFilter(2)) {
                mPendingEffect = mCurrentEffect;
                mCurrentEffect = null;
            } else {
                Toaster.showShortToast(VideoRecordActivity.this, R.string.failed_to_add_effect);
            }
        } else {
            Log.i(TAG, "no current effect");
        }
    }

    /**
     * Entry 0 is the fx_v_sensetime filter and entry 1 is the colour filter, starting as
     * fx_v_original.
     */
    private void resetAddedFilterList() {
        mAddedFilterIdList.clear();
        mAddedFilterIdList.add(0, new Filter("fx_v_sensetime"));
        mAddedFilterIdList.add(1, new Filter("fx_v_original"));
    }

    /**
     * True only when slot 0 exists and its sensetime_used_beauty flag is set. Save setting 1 uses
     * this to choose its recording path.
     */
    private boolean isSenseTimeFilterEnabled() {
        ZveFilter filter = mZveCaptureSession.getCameraFilter(SENSE_TIME_BEAUTY_FILTER_INDEX);
        if (filter == null) {
            return false;
        } else {
            return filter.getParamBoolValue("sensetime_used_beauty");
        }
    }
    /**
     * Without zoom support the bar is disabled so the user cannot drag it, and mMaxZoom keeps its
     * earlier value.
     */
    private void getZoomInfo() {
        mIsZoomSupported = ZveEditWrapper.getInstance().isZoomSupported();
        if (mIsZoomSupported) {
            mMaxZoom = ZveEditWrapper.getInstance().getMaxZoom();
            mSbAdjustZoom.setEnabled(true);
            Logger.d(TAG, "getZoomInfo, max zoom: " + mMaxZoom);
        } else {
            Logger.w(TAG, "getZoomInfo, this phone's camera does not support zoom!");
            mSbAdjustZoom.setEnabled(false);
        }
    }

    /**
     * Reads the exposure range and step used by onProgressChanged. Without support the bar is
     * disabled and the old limits are kept.
     */
    private void getExposureInfo() {
        mIsExposureSupported = ZveEditWrapper.getInstance().isExposureCompensationSupported();
        if (mIsExposureSupported) {
            mMinExposure = ZveEditWrapper.getInstance().getExposureCompensationMinValue();
            mMaxExposure = ZveEditWrapper.getInstance().getExposureCompensationMaxValue();
            mExposureStep = ZveEditWrapper.getInstance().getExposureCompensationStep();
            mSbAdjustExposure.setEnabled(true);
            Logger.d(TAG, "getExposureInfo, min exposure: " + mMinExposure + ", max exposure: " + mMaxExposure
                    + ", exposure step: " + mExposureStep);
        } else {
            Logger.w(TAG, "getExposureInfo, this phone's camera does not support exposure!");
            mSbAdjustExposure.setEnabled(false);
        }
    }

    /**
     * fx_v_custom filters are built from a fragment shader read from the filter's asset, and every
     * other id is created by name. The result may be null, and configureZveFilter runs only on a
     * non-null filter.
     */
    private ZveFilter getZveFilter(Filter filter) {
        ZveFilter zveFilter;

        if (TextUtils.equals(filter.getFilterId(), "fx_v_custom")) {
            zveFilter = ZveFilter.createFilterWithFragmentShader(
                    AssetsUtils.getTextFromAssets(this, filter.getFilterAsset()));
        } else {
            zveFilter = ZveFilter.createFilter(filter.getFilterId());
        }

        if (zveFilter != null) {
            configureZveFilter(zveFilter);
        }

        return zveFilter;
    }

    private void configureZveFilter(@NonNull ZveFilter zveFilter) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
