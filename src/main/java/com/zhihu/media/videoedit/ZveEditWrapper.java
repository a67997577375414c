/*
 * Java front for a native video editing engine whose single instance lives in a static field. It
 * plays, seeks and compiles timelines, trims source files, binds display views, drives camera
 * preview, recording, focus, flash, zoom and exposure, records audio alone, and controls the
 * thumbnail engine and a media info cache. Most public methods first call isInitialize. That call
 * needs the library started through ZveEditer.start and g_editInstance set by createInstance;
 * otherwise the method returns a fixed fallback such as false, null, an empty string, 0 or STOPPED
 * without calling native code. Timelines, views and sessions reach native code as long handles
 * from getInternalObject, with 0 standing for none.
 */
package com.zhihu.media.videoedit;

import android.graphics.RectF;
import android.util.Log;

import com.zhihu.media.videoedit.audiorecord.ZveAudioRecordSession;
import com.zhihu.media.videoedit.callback.IZveAudioRecordListener;
import com.zhihu.media.videoedit.callback.IZveCaptureListener;
import com.zhihu.media.videoedit.callback.IZveCompileListener;
import com.zhihu.media.videoedit.callback.IZveEditWrapperListener;
import com.zhihu.media.videoedit.callback.IZveLogListener;
import com.zhihu.media.videoedit.callback.IZvePlaybackListener;
import com.zhihu.media.videoedit.camera.ZveCaptureSession;
import com.zhihu.media.videoedit.define.ZveDef;
import com.zhihu.media.videoedit.media.ZveAVFileInfo;

import java.util.HashMap;

public class ZveEditWrapper {

    /**
     * The single instance: only createInstance assigns it and only release clears it, and
     * getInstance and isInitialize both read it, so every guarded method depends on it.
     */
    private static ZveEditWrapper g_editInstance = null;

    /**
     * getEngineState maps native codes 0, 1, 2 and 3 to these strings in order; any other code
     * also maps to STOPPED.
     */
    public static final String  EngineState_Stopped = "STOPPED";
    public static final String  EngineState_Playback = "PLAYBACK";
    public static final String  EngineState_Seeking  = "SEEKING";
    public static final String  EngineState_Compile = "COMPILE";

    /**
     * Caller data keyed by string and bound to this instance, so it is not carried over to an
     * instance made after release; HashMap is not synchronized and accepts a null key and null
     * values.
     */
    private HashMap<String, Object> m_attachmentMap = new HashMap<String, Object>();

    /**
     * 单例模式
     * @return 引擎未加载时返回 null
     */
    public static ZveEditWrapper getInstance() {
        // The loaded flag is checked before the instance, so after ZveEditer.destroy this returns
        // null even while g_editInstance is still set.
        if (!ZveEditer.isLoaded())
            return null;
        return g_editInstance;
    }
    // 禁止外部构建
    private ZveEditWrapper() {}

    public void setEditWrapperListener(IZveEditWrapperListener listener) {
        // Listener setters do nothing before initialization, so a listener set too early is never
        // registered and must be set again once the instance exists.
        if (!isInitialize())
            return;
        nativeSetEditWrapperListener(listener);
    }
    public void setPlaybackListener(IZvePlaybackListener listener) {
        if (!isInitialize())
            return;
        nativeSetPlaybackListener(listener);
    }
    public void setCompileListener(IZveCompileListener listener) {
        if (!isInitialize())
            return;
        nativeSetCompileListener(listener);
    }
    public void setCaptureListener(IZveCaptureListener listener) {
        if (!isInitialize())
            return;
        nativeSetCaptureListener(listener);
    }

    public  void setLogListener(IZveLogListener listener,boolean needStacktrace) {
        if (!isInitialize())
            return;
        // needStacktrace goes through unchanged as the native needStackInfo flag.
        nativeSetLogListener(listener,needStacktrace);
    }

    /**
     * 设置log输出的级别
     * @param logLevel 日志级别，取值为 1、2、3、4
     * @return 设置成功(true),设置失败(false)
     */
    public boolean setLogLevel(int logLevel) {
        // This setter skips the initialization check; any value outside 1 to 4, such as 0 or 5,
        // returns false without calling native code.
        if (logLevel != 1 &&
            logLevel != 2 &&
            logLevel != 3 &&
            logLevel != 4)
            return false;

        nativeSetLogLevel(logLevel);
        return true;
    }

    /**
     * 设置监听实时录音的数据
     * @param listener 录音数据的监听器
     */
    public void setAudioRecordListener(IZveAudioRecordListener listener) {
        if (!isInitialize())
            return;
        nativeSetAudioRecordListener(listener);
    }

    /**
     * 获取引擎当前状态
     * @return  "STOPPED"(引擎停止状态) 、 "PLAYBACK"(引擎正在播放) 、 "SEEKING"(引擎正在Seek) 、 "COMPILE"(引擎正在编译) <BR>
     *         {@link ZveEditWrapper#EngineState_Stopped}<BR>
     *         {@link ZveEditWrapper#EngineState_Playback}<BR>
     *         {@link ZveEditWrapper#EngineState_Seeking}<BR>
     *         {@link ZveEditWrapper#EngineState_Compile}<BR>
     */
    public String getEngineState() {
        // Before initialization the engine is reported as stopped rather than as an unknown state.
        if (!isInitialize())
            return EngineState_Stopped;

        int lval = nativeEngineState();
        // Example: a native code of 2 returns SEEKING, while an unexpected code such as 7 falls
        // through to STOPPED.
        switch (lval) {
            case 0:
                return EngineState_Stopped;
            case 1:
                return EngineState_Playback;
            case 2:
                return EngineState_Seeking;
            case 3:
                return EngineState_Compile;
            default:
                return EngineState_Stopped;
        }
    }

    /**
     * 判断引擎是否为停止状态
     * @return true 表示引擎为停止状态
     */
    public boolean isEngineStopped() {
        // Reports true when uninitialized, matching the STOPPED fallback of getEngineState.
        if (!isInitialize())
            return true;
        return nativeIsEngineStopped();
    }

    /**
     * 停止引擎
     */
    public void stopEngine() {
        if (!isInitialize())
            return;
        nativeStopEngine();
    }

    /**
     * 播放时间线
     * @param timeline 将要播放的时间线对象
     * @param begin 播放开始位置
     * @param end 播放结束位置
     * @param playbackFlags 播放模式,{@link ZveDef.ZvePlaybackFlag}
     * @return 播放是否成功
     */
    public boolean playback(ZveTimeline timeline, long begin, long end, int playbackFlags) {
        if (!isInitialize())
            return false;
        // A null or invalid timeline fails here, so native code only receives a handle from a
        // timeline that passed invalidObject.
        if (timeline == null || timeline.invalidObject())
            return false;
        // begin and end are not checked here; their order and range are left to native code.
        return nativePlayback(timeline.getInternalObject(), begin, end, playbackFlags);
    }

    /**
     * 时间线跳转到指定位置
     * @param timeline 时间线对象
     * @param seekTimePoint seek到的时间位置
     * @param seekFlags seek模式,{@link ZveDef.ZveSeekFlag}
     * @return seek是否成功
     */
    public boolean seek(ZveTimeline timeline, long seekTimePoint, int seekFlags) {
        if (!isInitialize())
            return false;
        if (timeline == null || timeline.invalidObject())
            return false;
        return nativeSeek(timeline.getInternalObject(), seekTimePoint, seekFlags);
    }

    /**
     * 编译时间线，并将结果输出到文件
     * @param timeline 待编译的时间线
     * @param outputFilePath 编译输出的文件，带路径
     * @param begin 待编译的时间线开始位置
     * @param end 待编译的时间线结束位置
     * @param videoCompileFlags 视频编译模式, {@link ZveDef.ZveVideoCompileFlag}
     * @param audioCompileFlags 音频编译模式,  {@link ZveDef.ZveAudioCompileFlag}
     * @return 告诉编译引擎，是否编译成功。要获得编译成功和失败的回调，需要 setCompileListener.
     */
    public boolean compile(ZveTimeline timeline, String outputFilePath, long begin, long end, int videoCompileFlags, int audioCompileFlags) {
        if (isInitialize() == false)
            return false;
        if (timeline == null || timeline.invalidObject())
            return false;
        return nativeCompile(timeline.getInternalObject(), outputFilePath, begin, end, videoCompileFlags, audioCompileFlags);
    }

    /**
     * 编译时间线
     * @param timeline 待编译的时间线
     * @param outputFilePath 编译输出的文件，完整路径
     * @param begin  待编译的时间线开始位置
     * @param end   待编译的时间线结束位置
     * @param videoConfiguration 视频编译配置，可以为空，为空时使用默认配置。 {@link ZveDef.VideoConfiguration}
     * @param audioConfiguration 音频编译配置，可以为空，为空时使用默认配置。 {@link ZveDef.AudioConfiguration}
     * @return 是否编译成功   要获得编译成功和失败的回调，需要 setCompileListener.
     */
    // 视频配置指定了码率时按码率编译，否则按质量编译
    public boolean compile(ZveTimeline timeline, String outputFilePath,
                           long begin, long end,
                           ZveDef.VideoConfiguration videoConfiguration, ZveDef.AudioConfiguration audioConfiguration) {
        if (isInitialize() == false)
            return false;
        if (timeline == null || timeline.invalidObject())
            return false;


        // A null audio configuration means the default one, which skips the checks below; a
        // supplied one must use one of three sample rates and one of four bitrates.
        ZveDef.AudioConfiguration audioConfig = audioConfiguration;
        if (audioConfiguration == null)
            audioConfig = ZveDef.AudioConfiguration.defaultConfiguration();
        else {
            // Example: sampleRate 44100 with bitrate 128000 passes, while a sampleRate of 32000 or
            // a bitrate of 160000 makes compile return false before any native work.
            if (audioConfiguration.sampleRate != 22050 && audioConfiguration.sampleRate != 44100
                    && audioConfiguration.sampleRate != 48000)
                return false;
            if (audioConfiguration.bitrate != 64000 && audioConfiguration.bitrate != 96000
                    && audioConfiguration.bitrate != 128000 && audioConfiguration.bitrate != 192000)
                return false;
        }

        ZveDef.VideoConfiguration videoConfig = videoConfiguration;
        // flag is 2 for the default video configuration and for a bitrate of 0 or less, and 4 for
        // a positive bitrate; for example bitrate 4000000 gives 4 and bitrate 0 gives 2.
        int flag = 0;

        if (videoConfiguration == null) {
            videoConfig = ZveDef.VideoConfiguration.defaultConfiguration();
            flag = 2;
        } else {
            if (videoConfiguration.bitrate > 0)
                flag = 4;
            else
                flag = 2;
        }
        return nativeCompileForConfiguration(timeline.getInternalObject(), outputFilePath,
                begin, end, videoConfig, audioConfig, flag);
    }

    /**
     * 编译时间线，输出到一个指定的文件
     * @param timeline 待编译的时间线
     * @param begin 待编译的时间线开始位置
     * @param end 待编译的时间线结束位置
     * @param videoCompileFlags 视频编译模式
     * @param audioCompileFlags 音频编译模式
     * @return 输出成功时，返回输出文件的文件名（可用于删除文件）
     */
    public String compileToFile(ZveTimeline timeline, long begin, long end, int videoCompileFlags, int audioCompileFlags) {
        // Failure before native work is signalled by an empty string, not null, so callers test
        // for emptiness before using the result as a file name.
        if (isInitialize() == false)
            return "";
        if (timeline == null || timeline.invalidObject())
            return "";
        return nativeCompileToFile(timeline.getInternalObject(), begin, end, videoCompileFlags, audioCompileFlags);
    }

    /**
     * 开始交互式编辑及播放，此模式下，编辑的结果会立刻显示。简单来说就是：在编辑的过程中就可以看见编辑的结果。
     */
    public void startInteractiveMode() {
        if (!isInitialize())
            return;
        nativeStartInteractiveMode();
    }

    /**
     * 当前是否为交互模式
     * @return true表示是交互模式，false表示不是
     */
    public boolean isInteractiveMode() {
        if (!isInitialize())
            return false;
        return nativeIsInteractiveMode();
    }

    /**
     * 停止交互式编辑及播放
     */
    public void stopInteractiveMode() {
        if (!isInitialize())
            return;
        nativeStopInteractiveMode();
    }

    /**
     * 截取指定的时间段，并写入到指定的文件。（输入的二维数组不能有时间交叉冲突的片段）
     * @param filePath 源文件路径
     * @param timeIntervals 截取的片段数组。至少要有一个时间段。
     * @param outputFilePath 输出的文件
     * @param videoCompileFlags 视频编译模式, {@link ZveDef.ZveVideoCompileFlag}
     * @param audioCompileFlags 音频编译模式，{@link ZveDef.ZveAudioCompileFlag}
     * @return 返回具体的错误代码, {@link ZveDef.ZveErrorCode}
     */
     public static int truncateMultiSegmentVideoFile(String filePath,
                                                   long[][] timeIntervals,
                                                   String outputFilePath,
                                                   int videoCompileFlags,
                                                   int audioCompileFlags) {
         // Returns 0 without native work when uninitialized; the at-least-one and no-overlap rules
         // for timeIntervals are not enforced here, and native code receives the array as given.
         if (isInitialize() == false)
             return 0;
         return nativeCompileFile(filePath,  timeIntervals,  outputFilePath,  videoCompileFlags,  audioCompileFlags);
    }

    /**
     * 截取视频源文件的指定时间段
     * @param filePath 源文件路径
     * @param seekBeginTime 开始截取的时间
     * @param seekEndTime 结束截取的时间
     * @param outputFilePath 截取输出的文件
     * @param videoCompileFlags 视频编译模式
     * @param audioCompileFlags 音频编译模式
     * @return 返回具体的错误代码, {@link ZveDef.ZveErrorCode}
     */
    public static int truncateVideoFile(String filePath,
                                                 long seekBeginTime,
                                                 long seekEndTime,
                                                 String outputFilePath,
                                                 int videoCompileFlags,
                                                 int audioCompileFlags) {
        if (isInitialize() == false)
            return 0;
        // A single begin-end pair becomes a one-row interval table; for example 1000 and 5000 give
        // {{1000, 5000}}, which then follows the multi-segment path.
        long[][] timeIntervals = {{seekBeginTime, seekEndTime}};

        return truncateMultiSegmentVideoFile(
                filePath,
                timeIntervals,
                outputFilePath,
                videoCompileFlags,
                audioCompileFlags);
    }

    /**
     * 绑定视频显示窗口
     * @param displayView 视频显示的窗口
     * @return attach是否成功
     */
    public boolean attachVideoDisplayWindow(ZveSurfaceView displayView) {
        if (!isInitialize())
            return false;

        // A handle of 0 means the view has no native object, so attaching is refused before
        // reaching native code.
        if (displayView == null || displayView.getInternalObject() == 0)
            return false;
        return nativeAttachVideoDisplayWindow(displayView.getInternalObject());
    }

    /**
     * 取消显示窗口的绑定
     * @param videoDisplayView 视频显示的窗口
     */
    public void detachVideoDisplayWindow(ZveSurfaceView videoDisplayView) {
        if (!isInitialize())
            return;

        // A null view is sent as handle 0, and the native boolean result is discarded, so this
        // method gives no sign of whether the detach worked.
        nativeDetachVideoDisplayWindow(videoDisplayView == null ? 0 : videoDisplayView.getInternalObject());
    }
    /*
     * 相机私有接口
     */

    /**
     *开始相机预览
     * @param width  选择摄像头的 分辩率 宽
     * @param height 选择摄像头的 分辩率 高
     * @param flag   预览标志，可设置的标志有 {@link ZveDef.ZveSessionFlag}
     * @param session 摄像头的 初始化设置信息。
     * @return 启动摄像头预览是否成功
     */
    public boolean startCapturePreview(int width, int height, int flag, ZveCaptureSession session) {
        if (!isInitialize()) {
            return false;
        }

        return nativeStartCapturePreview(width, height, flag,
                session != null ? session.getInternalObject() : 0);
    }

    /**
     * 切换相机预览的宽高比
     * @param aspectRatio 宽高比
     * @return 切换是否成功
     */
    public boolean switchCapturePreviewAspectRatio(int aspectRatio) {
        if (!isInitialize()) {
            return false;
        }
        return nativeSwitchCapturePreviewAspectRatio(aspectRatio);
    }

    /**
     * 开启录像。
     * @param outputPath 录像文件保存的地址。
     * @param flag 录像标志。
     * @return 开启录像是否成功。
     */
    public boolean startRecording(String outputPath, int flag) {
        if (!isInitialize()) {
            return false;
        }
        // An empty path is refused before native work; outputPath must be non-null, since isEmpty
        // is called on it directly.
        if (outputPath.isEmpty()) {
            return false;
        }
        return nativeStartRecording(outputPath, flag);
    }

    /**
     * 停止录像。
     */
    public void stopRecording() {
        if (!isInitialize()) {
            return;
        }
        nativeStopRecording();
    }

    /**
     *  拍照。
     * @param flag 拍照标志。
     * @return 拍照是否成功。
     */
    public boolean takePicture (int flag) {
        if (!isInitialize()) {
            return false;
        }
        return nativeTakePicture(flag);
    }

    /**
     * 停止VideoEditEngine所有与摄像头相关的 功能。
     */
    public void stopCapture() {
        if (!isInitialize()) {
            return;
        }
        nativeStopCapture();
    }

    /**
     * 切换摄像头设备的设置(焦距/白平衡/前后摄像头/闪光灯等)。
     * @param captureSession 新的摄像头设备参数。
     */
    public void updateCaptureSession(ZveCaptureSession captureSession) {
        if (!isInitialize()) {
            return;
        }
        // Unlike startCapturePreview, which passes a handle, this passes the session object itself
        // to native code, so a null one is logged and dropped here.
        if (captureSession == null) {
            Log.e("ZveEditWapper", "captureSession == null");
            return;
        }
        nativeUpdateCaptureSession(captureSession);
    }

    /**
     * 获得当前摄像头设备的参数。
     */
    public ZveCaptureSession getCurrentCaptureSession() {
        if (!isInitialize()) {
            return null;
        }
        return nativeGetCurrentCaptureSession();
    }

    /**
     * 视频预览中，手指点击屏幕对焦。
     * @param rect 触屏点的坐标。（单位，像素）
     * @return 是否触屏对焦成功。
     */
    public boolean startAutoFocus(RectF rect) {
        if (!isInitialize()) {
            return false;
        }
        // rect must be non-null. Its corners go as x1, y1, x2, y2: left, top, right, bottom.
        return nativeStartAutoFocus(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 取消对焦状态。
     */
    public void cancelAutoFocus() {
        if (!isInitialize()) {
            return;
        }
        nativeCancelAutoFocus();
    }

    /**
     * 手动开启闪光灯并设置模式。
     * @param torchMode 闪光灯运行模式。
     * @return 是否修改成功。
     */
    public boolean toggleFlash (int torchMode) {
        if (!isInitialize()) {
            return false;
        }
        return nativeToggleFlash(torchMode);
    }
    
    /**
     * 当前焦距设备是否支持变焦。
     */
    public boolean isZoomSupported() {
        if (!isInitialize()) {
            return false;
        }
        return nativeIsZoomSupported();
    }

    /**
     * 最大焦距倍率。
     */
    public int getMaxZoom() {
        // Three outcomes: -1 when uninitialized, 1 when zoom is unsupported, otherwise the native
        // maximum.
        if (!isInitialize()) {
            return -1;
        }
        if (!isZoomSupported()) {
            return 1;
        }
        return nativeGetMaxZoom();
    }

    /**
     * 设置焦距倍率。
     * @param factor 焦距倍率值。
     * @return 焦距倍率设置是否成功。
     */
    public boolean setZoom (float factor) {
        if (!isInitialize()) {
            return false;
        }
        // Support is checked first, so on a device without zoom the factor never reaches native
        // code and the result is false.
        if (!isZoomSupported()) {
            return false;
        }
        return nativeSetZoom(factor);
    }

    /**
     * 是否支持曝光补偿。
     */
    public boolean isExposureCompensationSupported() {
        if (!isInitialize()) {
            return false;
        }
        return nativeIsExposureCompensationSupported();
    }

    /**
     * 获得曝光补偿最大值。
     */
    public int getExposureCompensationMaxValue() {
        // Max and min return 0 when uninitialized, but unlike getExposureCompensationStep they do
        // not check support first, so on an unsupported device their values come from native code.
        if (!isInitialize()) {
            return 0;
        }
        return  nativeGetExposureCompensationMaxValue();
    }

    /**
     * 获得曝光补偿最小值。
     */
    public int getExposureCompensationMinValue() {
        if (!isInitialize()) {
            return 0;
        }
        return nativeGetExposureCompensationMinValue();
    }

    /**
     * 设备曝光补偿每单位步进值。
     */
    public float getExposureCompensationStep() {
        if (!isInitialize()) {
            return 0;
        }
        // A step of 0 covers both the uninitialized case and the unsupported case.
        if (!isExposureCompensationSupported()) {
            return 0;
        }
        return nativeGetExposureCompensationStep();
    }

    /**
     * 设置曝光补偿值。
     * @param value 曝光补偿值。
     * @return 设置是否成功。
     */
    public boolean setExposureCompensation(float value) {
        if (!isInitialize()) {
            return false;
        }
        return nativeSetExposureCompensation(value);
    }

    /*
     * 仅录音接口
     */
    public boolean startAudioRecord(String outputPath, ZveAudioRecordSession audioRecordSession) {
        if (!isInitialize()) {
            return false;
        }
        // Same path rule as startRecording: outputPath must be non-null and non-empty; a null
        // session is sent as handle 0.
        if (outputPath.isEmpty()) {
            return false;
        }
        return nativeStartAudioRecord(outputPath, audioRecordSession != null ? audioRecordSession.getInternalObject() : 0);
    }

    public boolean stopAudioRecord() {
        if (!isInitialize()) {
            return false;
        }
        return nativeStopAudioRecord();
    }
    /*
     * 缩略图相关的接口
    */

    /**
     * 新手请直接跳过吧，通常用不到这个。(*^__^*)
     * 检测缩略图引擎当前是否处于暂停状态
     */
    public static boolean isPausedThumbnailEngine() {
        // Though static, the thumbnail and file-info methods still need the instance made by
        // createInstance, because isInitialize checks g_editInstance; the thumbnail engine is
        // reported as paused when uninitialized.
        if (!isInitialize())
            return true;
        return nativeIsPausedThumbnailEngine();
    }

    /**
     * 新手请直接跳过吧，通常用不到这个。(*^__^*)
     * 暂停缩略图引擎
     * 此接口是给在生命周期中OnPause中使用
     */
    public static void pauseThumbnailEngine() {
        if (!isInitialize())
            return;
        nativePauseThumbnailEngine();
    }

    /**
     * 新手请直接跳过吧，通常用不到这个。(*^__^*)
     * 恢复缩略图引擎
     * 此接口是给在生命周期中OnResume中使用
     */
    public static void resumeThumbnailEngine() {
        if (!isInitialize())
            return;
        nativeResumeThumbnailEngine();
    }

    /**
     * 取消所有的缩略图请求
     */
    public static void cancelAllThumbnailTasks() {
        if (!isInitialize())
            return;
        nativeCancelAllThumbnailTasks();
    }
    /**
     * 新手请直接跳过吧，通常用不到这个。(*^__^*)
     * 清除缩略图引擎的缓存
     */
    public static void clearCacheInThumbnailEngine() {
        if (!isInitialize())
            return;
        nativeClearCacheInThumbnailEngine();
    }

    /**
     * 从视频文件中获取其描述信息（包含视频，音频信息）
     * @param filePath 文件路径
     * @return 返回具体的描述信息 {@link ZveAVFileInfo}
     */
    public static ZveAVFileInfo getAVFileInfoFromFile(String filePath) {
        if (!isInitialize())
            return null;
        // Native code fills this fresh object; if it reports failure, the object is discarded and
        // null is returned.
        ZveAVFileInfo avFileInfo = new ZveAVFileInfo();
        if (nativeGetAVFileInfoFromFile(filePath, avFileInfo) == false)
            return null;
        return avFileInfo;
    }

    /**
     * 清除指定的视频文件信息的缓存
     * @param filePath 文件路径
     */
    public static void clearAVFileInfoCache(String filePath) {
        if (!isInitialize())
            return;
        nativeClearAVFileInfoCache(filePath);
    }

    /**
     * 可以给editWrapper添加一些附带数据
     * @param key       关键字
     * @param obj       附带的对象
     */
    public void setAttachment(String key, Object obj) {
        try {
            // A repeated key replaces the earlier value.
            m_attachmentMap.put(key, obj);
        } catch (Exception ignored) {}
    }

    /**
     * 根据关键字获取编辑器的附带数据
     * @param key       关键字
     * @return          返回附带的对象
     */
    public Object getAttachment(String key) {
        try {
            // Returns null both for a missing key and for a key stored with a null value, so the
            // two cases cannot be told apart here.
            return m_attachmentMap.get(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 移除附带的数据
     * @param key       指定的关键字
     */
    public void removeAttachment(String key) {
        try {
            m_attachmentMap.remove(key);
        } catch (Exception ignored) {}
    }

    public void clearAttachment() {
        try {
            m_attachmentMap.clear();
        } catch (Exception ignored) {}
    }

    /**
     * These listener natives are static, so the initialization guard in the public setters is what
     * ties them to a live instance.
     */
    private native static void nativeSetEditWrapperListener(IZveEditWrapperListener listener);
    private native static void nativeSetPlaybackListener(IZvePlaybackListener listener);
    private native static void nativeSetCompileListener(IZveCompileListener listener);
    private native static void nativeSetCaptureListener(IZveCaptureListener listener);
    private native static void nativeSetLogListener(IZveLogListener listener,boolean needStackInfo);

    private native static void nativeSetLogLevel (int logLevel);

    private native void nativeSetAudioRecordListener(IZveAudioRecordListener listener);

    private native int nativeEngineState();
    private native boolean nativeIsEngineStopped();
    private native void nativeStopEngine();

    /**
     * Timeline and window parameters named lp are raw native handles taken from getInternalObject.
     */
    private native boolean nativePlayback(long lpTimeline, long startTime, long endTime, int mode);
    private native boolean nativeSeek(long lpTimeline, long seekPt, int mode);
    private native boolean nativeCompile(long lpTimeline, String fileName, long beginTime, long endTime,
                                         int videoCompileFlags, int audioCompileFlags);
    private native boolean nativeCompileForConfiguration(long lpTimeline, String fileName, long beginTime, long endTime,
                                                         ZveDef.VideoConfiguration videoConfiguration,
                                                         ZveDef.AudioConfiguration audioConfiguration,
                                                         int compileFlag);
    private native static String nativeCompileToFile(long lpTimeline, long beginTime, long endTime,
                                                     int videoCompileFlags, int audioCompileFlags);
    private native void nativeStartInteractiveMode();
    private native boolean nativeIsInteractiveMode();
    private native void nativeStopInteractiveMode();

    private native static boolean nativeCompileFile2(String srcFilePath, long beginTime, long endTime,
                                                    String dstFilePath, int videoCompileFlags, int audioCompileFlags);
    /**
     * Returns an error code rather than a boolean; truncateMultiSegmentVideoFile passes it through
     * unchanged.
     */
    private native static int nativeCompileFile(String srcFilePath, long[][] timeRanges, String dstFilePath,
                                                int videoCompileFlags, int audioCompileFlags);


    private native boolean nativeAttachVideoDisplayWindow(long lpDisplayWindow);
    private native boolean nativeDetachVideoDisplayWindow(long lpDisplayWindow);


    // 相机 相关
    private native boolean nativeStartCapturePreview(int width, int height, int flag, long session);
    private native boolean nativeSwitchCapturePreviewAspectRatio(int aspectRatio);
    private native boolean nativeStartRecording(String outputPath, int flag);
    private native void  nativeStopRecording();
    private native boolean nativeTakePicture(int flag);
    private native void nativeStopCapture();
    private native void nativeUpdateCaptureSession(ZveCaptureSession camera);
    private native ZveCaptureSession nativeGetCurrentCaptureSession ();

    private native boolean nativeStartAutoFocus(float x1, float y1, float x2, float y2);
    private native void nativeCancelAutoFocus ();

    private native boolean nativeToggleFlash(int lightMode);
    
    private native boolean nativeIsZoomSupported();
    private native int nativeGetMaxZoom ();
    private native boolean nativeSetZoom (float zoom);

    private native boolean nativeIsExposureCompensationSupported();
    private native int nativeGetExposureCompensationMaxValue ();
    private native int nativeGetExposureCompensationMinValue ();
    private native float nativeGetExposureCompensationStep ();
    private native boolean nativeSetExposureCompensation (float data);


    // 录音 相关
    private native boolean nativeStartAudioRecord(String outputPath, long sessionNative);
    private native boolean nativeStopAudioRecord();


    // 缩略图 相关
    private native static boolean nativeIsPausedThumbnailEngine();
    private native static void nativePauseThumbnailEngine();
    private native static void nativeResumeThumbnailEngine();
    private native static void  nativeCancelAllThumbnailTasks();
    private native static void nativeClearCacheInThumbnailEngine();
    // 文件信息 相关
    private native static boolean nativeGetAVFileInfoFromFile(String filePath, ZveAVFileInfo avFileInfo);
    private native static void nativeClearAVFileInfoCache(String filePath);

    // 创造单例 相关
    private static boolean isInitialize() {
        // Both conditions must hold; ZveEditer.destroy alone makes this false without touching
        // g_editInstance.
        if (ZveEditer.isLoaded() == false)
            return false;
        return (g_editInstance != null);
    }

    /*
     * 引擎初始化 相关
    */
    // 创造
    private static boolean createInstance(int paramsFlag) {
        // A second call keeps the existing instance and returns true without passing the new
        // paramsFlag to native code.
        if (g_editInstance != null)
            return true;

        // The Java object must exist before nativeCreateInstance runs, because that native method
        // is an instance method.
        g_editInstance = new ZveEditWrapper();
        boolean result = g_editInstance.nativeCreateInstance(paramsFlag);
        return result;
    }
    // 销毁
    private static void release() {
        // Native release runs only when an instance exists, but the field is cleared in every
        // case, so afterward each guarded method returns its fallback.
        if (g_editInstance != null)
            g_editInstance.nativeRelease();

        g_editInstance = null;
    }

    // 创造,销毁的 JNI接口
    private native boolean nativeCreateInstance(int engineFlags);
    private native void nativeRelease();
}
