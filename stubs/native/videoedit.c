/*
 * Stand-in for libvideoedit, the ZVE video engine's native library (not served by any registry).
 * It implements the native methods of ZveEditer, ZveEditWrapper, ZveFilter, ZveFilterContainer and
 * ZveSurfaceView. Nothing is decoded, rendered or captured: the engine keeps its state (engine state,
 * listeners, filters and their parameters, filter lists), reads and moves timelines through
 * ZveTimeline's engine* methods, and compiles by copying the first main track clip's file to the
 * output. Listeners are called on the caller's thread, during the call.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>

#define FN(ret, cls, name, ...) \
    JNIEXPORT ret JNICALL Java_com_zhihu_media_videoedit_##cls##_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

enum { STOPPED, PLAYBACK, SEEKING, COMPILE };

static int g_state, g_interactive, g_recording, g_audio_recording, g_thumbnails_paused, g_log_level = 2;
static int g_camera, g_aspect_ratio, g_preview_pending;
static jlong g_next_window = 1;
static jobject g_playback, g_compile, g_capture, g_wrapper_listener, g_log, g_audio_listener, g_session;
static char g_root[1024], g_external_root[1024];

/* ---- helpers ---- */

static void set_ref(JNIEnv *env, jobject *slot, jobject obj)
{
    if (*slot)
        (*env)->DeleteGlobalRef(env, *slot);
    *slot = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

/* Calls a void method on a listener, if there is one. */
static void notify(JNIEnv *env, jobject listener, const char *name, const char *sig, ...)
{
    if (!listener || (*env)->ExceptionCheck(env))
        return;
    jobject target = (*env)->NewLocalRef(env, listener);
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, sig);
    if (method) {
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, target, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, target);
}

static char *dup_string(JNIEnv *env, jstring s)
{
    if (!s)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static jlong handle_of(JNIEnv *env, jobject obj)
{
    return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "m_internalObject", "J"));
}

/* ZveTimeline's static engine* methods, found by the handle ZveEditWrapper passes. */
static jclass timeline_class(JNIEnv *env)
{
    return (*env)->FindClass(env, "com/zhihu/media/videoedit/ZveTimeline");
}

static jlong timeline_duration(JNIEnv *env, jlong timeline)
{
    jclass c = timeline_class(env);
    return (*env)->CallStaticLongMethod(env, c, (*env)->GetStaticMethodID(env, c, "engineDuration", "(J)J"), timeline);
}

static void timeline_set_position(JNIEnv *env, jlong timeline, jlong position)
{
    jclass c = timeline_class(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "engineSetPosition", "(JJ)V"), timeline, position);
}

static char *timeline_source(JNIEnv *env, jlong timeline)
{
    jclass c = timeline_class(env);
    jstring path = (*env)->CallStaticObjectMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "engineSourceFile", "(J)Ljava/lang/String;"), timeline);
    return dup_string(env, path);
}

/* A playing engine reports the stop to the playback listener. */
static void change_state(JNIEnv *env, int state)
{
    int was = g_state;
    g_state = state;
    if (was == PLAYBACK && state != PLAYBACK)
        notify(env, g_playback, "notifyPlaybackStopped", "()V");
}

/* Copies src to dst, reporting the percentage to listener (if any). */
static int copy_file(JNIEnv *env, const char *src, const char *dst, jobject listener)
{
    if (src && dst && !strcmp(src, dst))
        return 1;
    FILE *in = src ? fopen(src, "rb") : NULL;
    FILE *out = in && dst ? fopen(dst, "wb") : NULL;
    if (!out) {
        if (in)
            fclose(in);
        return 0;
    }
    fseek(in, 0, SEEK_END);
    long size = ftell(in), done = 0;
    fseek(in, 0, SEEK_SET);
    char buffer[65536];
    size_t n;
    int ok = 1, last = -1;
    while (ok && (n = fread(buffer, 1, sizeof buffer, in)) > 0) {
        ok = fwrite(buffer, 1, n, out) == n;
        done += (long) n;
        int percent = size > 0 ? (int) (done * 100 / size) : 100;
        if (percent != last)
            notify(env, listener, "notifyCompileProgress", "(I)V", percent);
        last = percent;
    }
    if (last < 0)
        notify(env, listener, "notifyCompileProgress", "(I)V", 100);
    ok = ok && !ferror(in);
    fclose(in);
    ok = fclose(out) == 0 && ok;
    if (!ok)
        remove(dst);
    return ok;
}

static jboolean compile(JNIEnv *env, jlong timeline, const char *output)
{
    if (g_state == COMPILE || !output)
        return JNI_FALSE;
    change_state(env, COMPILE);
    struct timeval start, end;
    gettimeofday(&start, NULL);
    char *source = timeline_source(env, timeline);
    int ok = copy_file(env, source, output, g_compile);
    free(source);
    gettimeofday(&end, NULL);
    g_state = STOPPED;
    notify(env, g_compile, "notifyCompileElapsedTime", "(F)V",
           (double) (end.tv_sec - start.tv_sec) + (end.tv_usec - start.tv_usec) / 1e6);
    notify(env, g_compile, ok ? "notifyCompileFinished" : "notifyCompileFailed", "()V");
    return ok ? JNI_TRUE : JNI_FALSE;
}

static jboolean compile_to(JNIEnv *env, jlong timeline, jstring output)
{
    char *path = dup_string(env, output);
    jboolean ok = compile(env, timeline, path);
    free(path);
    return ok;
}

static int copy_path(JNIEnv *env, jstring src, jstring dst)
{
    char *s = dup_string(env, src), *d = dup_string(env, dst);
    int ok = copy_file(env, s, d, NULL);
    free(s);
    free(d);
    return ok;
}

/* ---- ZveEditer ---- */

FN(jboolean, ZveEditer, nativeStart, jobject context, jint flags, jstring resRoot, jobject service)
{
    char *root = dup_string(env, resRoot);
    snprintf(g_root, sizeof g_root, "%s", root ? root : ".");
    free(root);
    for (char *p = g_root + 1; *p; p++)   /* the resource folder holds compileToFile's output */
        if (*p == '/') {
            *p = 0;
            mkdir(g_root, 0755);
            *p = '/';
        }
    mkdir(g_root, 0755);
    jclass wrapper = (*env)->FindClass(env, "com/zhihu/media/videoedit/ZveEditWrapper");
    return (*env)->CallStaticBooleanMethod(env, wrapper, (*env)->GetStaticMethodID(env, wrapper, "createInstance", "(I)Z"), flags);
}
FN(void, ZveEditer, nativeRelease) { change_state(env, STOPPED); }
FN(jboolean, ZveEditer, nativeSetExternalResRootPath, jstring path)
{
    char *p = dup_string(env, path);
    snprintf(g_external_root, sizeof g_external_root, "%s", p ? p : "");
    free(p);
    return JNI_TRUE;
}
FN(jstring, ZveEditer, nativeGetExternalResRootPath) { return (*env)->NewStringUTF(env, g_external_root[0] ? g_external_root : g_root); }

/* ---- ZveEditWrapper: instance, listeners, state ---- */

FN(jboolean, ZveEditWrapper, nativeCreateInstance, jint flags) { g_state = STOPPED; return JNI_TRUE; }
FN(void, ZveEditWrapper, nativeRelease)
{
    change_state(env, STOPPED);
    jobject *refs[] = {&g_playback, &g_compile, &g_capture, &g_wrapper_listener, &g_log, &g_audio_listener, &g_session};
    for (size_t i = 0; i < sizeof refs / sizeof refs[0]; i++)
        set_ref(env, refs[i], NULL);
}
FN(void, ZveEditWrapper, nativeSetEditWrapperListener, jobject l) { set_ref(env, &g_wrapper_listener, l); }
FN(void, ZveEditWrapper, nativeSetPlaybackListener, jobject l) { set_ref(env, &g_playback, l); }
FN(void, ZveEditWrapper, nativeSetCompileListener, jobject l) { set_ref(env, &g_compile, l); }
/* A preview started before the capture listener was set is reported to it once it is set. */
FN(void, ZveEditWrapper, nativeSetCaptureListener, jobject l)
{
    set_ref(env, &g_capture, l);
    if (g_capture && g_preview_pending) {
        g_preview_pending = 0;
        notify(env, g_capture, "notifyCapturePreviewStarted", "(I)V", g_camera);
    }
}
FN(void, ZveEditWrapper, nativeSetLogListener, jobject l, jboolean stack) { set_ref(env, &g_log, l); }
FN(void, ZveEditWrapper, nativeSetLogLevel, jint level) { g_log_level = level; }
FN(void, ZveEditWrapper, nativeSetAudioRecordListener, jobject l) { set_ref(env, &g_audio_listener, l); }
FN(jint, ZveEditWrapper, nativeEngineState) { return g_state; }
FN(jboolean, ZveEditWrapper, nativeIsEngineStopped) { return g_state == STOPPED; }
FN(void, ZveEditWrapper, nativeStopEngine) { if (g_state != COMPILE) change_state(env, STOPPED); }

/* ---- playback, seek, compile ---- */

/* Playback starts and stays at begin: the stand-in shows no frames and its clock does not run. */
FN(jboolean, ZveEditWrapper, nativePlayback, jlong timeline, jlong begin, jlong end, jint flags)
{
    if (g_state == COMPILE)
        return JNI_FALSE;
    jlong duration = timeline_duration(env, timeline);
    begin = begin < 0 ? 0 : begin > duration ? duration : begin;
    timeline_set_position(env, timeline, begin);
    g_state = PLAYBACK;
    notify(env, g_playback, "notifyStreamTimeChanged", "(JI)V", begin, 1);
    return JNI_TRUE;
}
FN(jboolean, ZveEditWrapper, nativeSeek, jlong timeline, jlong position, jint flags)
{
    if (g_state == COMPILE)
        return JNI_FALSE;
    change_state(env, SEEKING);
    timeline_set_position(env, timeline, position);
    return JNI_TRUE;
}
FN(jboolean, ZveEditWrapper, nativeCompile, jlong timeline, jstring file, jlong begin, jlong end, jint video, jint audio)
{
    return compile_to(env, timeline, file);
}
FN(jboolean, ZveEditWrapper, nativeCompileForConfiguration, jlong timeline, jstring file, jlong begin, jlong end,
   jobject videoConfiguration, jobject audioConfiguration, jint flag)
{
    return compile_to(env, timeline, file);
}
FN(jstring, ZveEditWrapper, nativeCompileToFile, jlong timeline, jlong begin, jlong end, jint video, jint audio)
{
    static int count;
    char path[1200];
    snprintf(path, sizeof path, "%s/compile_%d_%ld.mp4", g_root, ++count, (long) time(NULL));
    return (*env)->NewStringUTF(env, compile(env, timeline, path) ? path : "");
}
FN(jboolean, ZveEditWrapper, nativeCompileFile2, jstring src, jlong begin, jlong end, jstring dst, jint video, jint audio)
{
    return copy_path(env, src, dst);
}
/* 0 when the file was written, -1 otherwise. */
FN(jint, ZveEditWrapper, nativeCompileFile, jstring src, jobjectArray ranges, jstring dst, jint video, jint audio)
{
    return copy_path(env, src, dst) ? 0 : -1;
}
FN(void, ZveEditWrapper, nativeStartInteractiveMode) { g_interactive = 1; }
FN(jboolean, ZveEditWrapper, nativeIsInteractiveMode) { return g_interactive; }
FN(void, ZveEditWrapper, nativeStopInteractiveMode) { g_interactive = 0; }
FN(jboolean, ZveEditWrapper, nativeAttachVideoDisplayWindow, jlong window) { return window != 0; }
FN(jboolean, ZveEditWrapper, nativeDetachVideoDisplayWindow, jlong window) { return JNI_TRUE; }

/* ---- camera: no device, so no zoom, exposure, flash or focus. A recording leaves an empty file at its
 * path and reports its length by the clock; a picture is a plain grey JPEG in the resource folder. ---- */

static char *g_record_path;
static struct timeval g_record_start;

static const char PICTURE[] =
    "\xff\xd8\xff\xe0\x00\x10\x4a\x46\x49\x46\x00\x01\x02\x00\x00\x01\x00\x01\x00\x00\xff\xdb\x00\x43"
    "\x00\x08\x3e\x3e\x49\x3e\x49\x55\x55\x55\x55\x55\x55\x64\x5d\x64\x68\x68\x68\x64\x64\x64\x64\x68"
    "\x68\x68\x70\x70\x70\x83\x83\x83\x70\x70\x70\x68\x68\x70\x70\x7c\x7c\x83\x83\x8f\x93\x8f\x87\x87"
    "\x83\x87\x93\x93\x9b\x9b\x9b\xba\xba\xb2\xb2\xd9\xd9\xe0\xff\xff\xff\xff\xc4\x00\x4a\x00\x01\x00"
    "\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x01\x01\x00\x00\x00\x00\x00\x00\x00"
    "\x00\x00\x00\x00\x00\x00\x00\x00\x00\x10\x01\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00"
    "\x00\x00\x00\x11\x01\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\x00\xff\xc0\x00"
    "\x11\x08\x00\x10\x00\x10\x03\x01\x22\x00\x02\x11\x00\x03\x11\x00\xff\xda\x00\x0c\x03\x01\x00\x02"
    "\x11\x03\x11\x00\x3f\x00\x00\x0f\xff\xd9";

/* Writes size bytes of data to path, making its folders; 1 when written. */
static int write_file(const char *path, const char *data, size_t size)
{
    char dir[1200];
    snprintf(dir, sizeof dir, "%s", path);
    for (char *p = dir + 1; *p; p++)
        if (*p == '/') {
            *p = 0;
            mkdir(dir, 0755);
            *p = '/';
        }
    FILE *out = fopen(path, "wb");
    if (!out)
        return 0;
    int ok = fwrite(data, 1, size, out) == size;
    return fclose(out) == 0 && ok;
}

FN(jboolean, ZveEditWrapper, nativeStartCapturePreview, jint camera, jint aspectRatio, jint flag, jlong session)
{
    g_camera = camera;
    g_aspect_ratio = aspectRatio;
    g_preview_pending = !g_capture;
    notify(env, g_capture, "notifyCapturePreviewStarted", "(I)V", g_camera);
    return JNI_TRUE;
}
FN(jboolean, ZveEditWrapper, nativeSwitchCapturePreviewAspectRatio, jint aspectRatio) { g_aspect_ratio = aspectRatio; return JNI_TRUE; }
FN(jboolean, ZveEditWrapper, nativeStartRecording, jstring path, jint flag)
{
    if (g_recording)
        return JNI_FALSE;
    g_recording = 1;
    free(g_record_path);
    g_record_path = dup_string(env, path);
    gettimeofday(&g_record_start, NULL);
    notify(env, g_capture, "notifyCaptureRecordingStarted", "(I)V", g_camera);
    return JNI_TRUE;
}
FN(void, ZveEditWrapper, nativeStopRecording)
{
    if (!g_recording)
        return;
    g_recording = 0;
    struct timeval now;
    gettimeofday(&now, NULL);
    if (!g_record_path || !write_file(g_record_path, "", 0)) {
        notify(env, g_capture, "notifyCaptureRecordingError", "(I)V", g_camera);
        return;
    }
    notify(env, g_capture, "notifyCaptureRecordingDuration", "(IJ)V", g_camera,
           (jlong) (now.tv_sec - g_record_start.tv_sec) * 1000 + (now.tv_usec - g_record_start.tv_usec) / 1000);
    notify(env, g_capture, "notifyCaptureRecordingFinished", "(I)V", g_camera);
}
FN(void, ZveEditWrapper, nativeStopCapture)
{
    Java_com_zhihu_media_videoedit_ZveEditWrapper_nativeStopRecording(env, self);
    g_preview_pending = 0;
    notify(env, g_capture, "notifyCaptureStopped", "(I)V", g_camera);
}
FN(jboolean, ZveEditWrapper, nativeTakePicture, jint flag)
{
    static int count;
    char path[1200];
    snprintf(path, sizeof path, "%s/picture_%d_%ld.jpg", g_root, ++count, (long) time(NULL));
    if (!write_file(path, PICTURE, sizeof PICTURE - 1))
        return JNI_FALSE;
    jstring picture = (*env)->NewStringUTF(env, path);
    notify(env, g_capture, "notifyCaptureTakePictureFinished", "(ILjava/lang/String;)V", g_camera, picture);
    (*env)->DeleteLocalRef(env, picture);
    return JNI_TRUE;
}
FN(void, ZveEditWrapper, nativeUpdateCaptureSession, jobject session) { set_ref(env, &g_session, session); }
FN(jobject, ZveEditWrapper, nativeGetCurrentCaptureSession) { return g_session ? (*env)->NewLocalRef(env, g_session) : NULL; }
FN(jboolean, ZveEditWrapper, nativeStartAutoFocus, jfloat x1, jfloat y1, jfloat x2, jfloat y2) { return JNI_FALSE; }
FN(void, ZveEditWrapper, nativeCancelAutoFocus) {}
FN(jboolean, ZveEditWrapper, nativeToggleFlash, jint mode) { return JNI_FALSE; }
FN(jboolean, ZveEditWrapper, nativeIsZoomSupported) { return JNI_FALSE; }
FN(jint, ZveEditWrapper, nativeGetMaxZoom) { return 1; }
FN(jboolean, ZveEditWrapper, nativeSetZoom, jfloat zoom) { return JNI_FALSE; }
FN(jboolean, ZveEditWrapper, nativeIsExposureCompensationSupported) { return JNI_FALSE; }
FN(jint, ZveEditWrapper, nativeGetExposureCompensationMaxValue) { return 0; }
FN(jint, ZveEditWrapper, nativeGetExposureCompensationMinValue) { return 0; }
FN(jfloat, ZveEditWrapper, nativeGetExposureCompensationStep) { return 0; }
FN(jboolean, ZveEditWrapper, nativeSetExposureCompensation, jfloat value) { return JNI_FALSE; }

/* ---- audio recording, thumbnails, file info ---- */

FN(jboolean, ZveEditWrapper, nativeStartAudioRecord, jstring path, jlong session)
{
    if (g_audio_recording)
        return JNI_FALSE;
    return g_audio_recording = 1;
}
FN(jboolean, ZveEditWrapper, nativeStopAudioRecord)
{
    int was = g_audio_recording;
    g_audio_recording = 0;
    return was;
}
FN(jboolean, ZveEditWrapper, nativeIsPausedThumbnailEngine) { return g_thumbnails_paused; }
FN(void, ZveEditWrapper, nativePauseThumbnailEngine) { g_thumbnails_paused = 1; }
FN(void, ZveEditWrapper, nativeResumeThumbnailEngine) { g_thumbnails_paused = 0; }
FN(void, ZveEditWrapper, nativeCancelAllThumbnailTasks) {}
FN(void, ZveEditWrapper, nativeClearCacheInThumbnailEngine) {}
FN(jboolean, ZveEditWrapper, nativeGetAVFileInfoFromFile, jstring path, jobject info)
{
    jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, info), "readFrom", "(Ljava/lang/String;)Z");
    return (*env)->CallBooleanMethod(env, info, read, path);
}
FN(void, ZveEditWrapper, nativeClearAVFileInfoCache, jstring path) {}

/* ---- ZveFilter: id, effect span and named parameters; handle = Filter pointer ---- */

typedef struct Param {
    char *name, *text;
    double number;
    int keyframes;
    struct Param *next;
} Param;

typedef struct {
    char *id;
    jlong in, out;
    jboolean capture_start;
    int has_period;
    Param *params;
} Filter;

#define FILTER(h) ((Filter *) (intptr_t) (h))

static Param *param(JNIEnv *env, jlong h, jstring name, int create)
{
    char *n = dup_string(env, name);
    if (!n)
        return NULL;
    for (Param *p = FILTER(h)->params; p; p = p->next)
        if (!strcmp(p->name, n)) {
            free(n);
            return p;
        }
    if (!create) {
        free(n);
        return NULL;
    }
    Param *p = calloc(1, sizeof *p);
    p->name = n;
    p->next = FILTER(h)->params;
    FILTER(h)->params = p;
    return p;
}

static jobject new_filter(JNIEnv *env, jclass cls, const char *id)
{
    Filter *f = calloc(1, sizeof *f);
    f->id = strdup(id);
    f->out = INT64_MAX;
    jobject filter = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetLongField(env, filter, (*env)->GetFieldID(env, cls, "m_internalObject", "J"), (jlong) (intptr_t) f);
    return filter;
}

FN(jobject, ZveFilter, nativeCreateFilter, jstring id)
{
    char *i = dup_string(env, id);
    jobject filter = new_filter(env, self, i);
    free(i);
    return filter;
}
FN(jobject, ZveFilter, nativeCreateFilterWithFragmentShader, jstring shader)
{
    jobject filter = new_filter(env, self, "fx_v_custom");
    param(env, handle_of(env, filter), (*env)->NewStringUTF(env, "fragment_shader"), 1)->text = dup_string(env, shader);
    return filter;
}
/* Frees the filter and zeroes the Java object's handle, so later calls on it do nothing. */
FN(void, ZveFilter, nativeDestroy, jlong h)
{
    for (Param *p = FILTER(h)->params, *next; p; p = next) {
        next = p->next;
        free(p->name);
        free(p->text);
        free(p);
    }
    free(FILTER(h)->id);
    free(FILTER(h));
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "m_internalObject", "J"), 0);
}
FN(jstring, ZveFilter, nativeGetFilterId, jlong h) { return (*env)->NewStringUTF(env, FILTER(h)->id); }
FN(jlong, ZveFilter, nativeGetEffectIn, jlong h) { return FILTER(h)->in; }
FN(jboolean, ZveFilter, nativeSetEffectIn, jlong h, jlong in) { FILTER(h)->in = in; return JNI_TRUE; }
FN(jlong, ZveFilter, nativeGetEffectOut, jlong h) { return FILTER(h)->out; }
FN(jboolean, ZveFilter, nativeSetEffectOut, jlong h, jlong out) { FILTER(h)->out = out; return JNI_TRUE; }
FN(jboolean, ZveFilter, nativeSetEnableWhenCaptureStart, jlong h, jboolean on) { FILTER(h)->capture_start = on; return JNI_TRUE; }
FN(jboolean, ZveFilter, nativeGetEnableWhenCaptureStart, jlong h) { return FILTER(h)->capture_start; }

static jboolean set_number(JNIEnv *env, jlong h, jstring name, double value)
{
    Param *p = param(env, h, name, 1);
    if (p)
        p->number = value;
    return p != NULL;
}

static double get_number(JNIEnv *env, jlong h, jstring name)
{
    Param *p = param(env, h, name, 0);
    return p ? p->number : 0;
}

FN(jboolean, ZveFilter, nativeSetParamIntValue, jlong h, jstring name, jint v) { return set_number(env, h, name, v); }
FN(jint, ZveFilter, nativeGetParamIntValue, jlong h, jstring name) { return (jint) get_number(env, h, name); }
FN(jboolean, ZveFilter, nativeSetParamFloatValue, jlong h, jstring name, jfloat v) { return set_number(env, h, name, v); }
FN(jfloat, ZveFilter, nativeGetParamFloatValue, jlong h, jstring name) { return (jfloat) get_number(env, h, name); }
/* The SenseTime plugin is never active in this engine (see Zve3rdPartyPlugin), so its beauty stays off. */
FN(jboolean, ZveFilter, nativeSetParamBoolValue, jlong h, jstring name, jboolean v)
{
    char *n = dup_string(env, name);
    int beauty = n && !strcmp(n, "sensetime_used_beauty");
    free(n);
    return beauty && v ? JNI_FALSE : set_number(env, h, name, v);
}
FN(jboolean, ZveFilter, nativeGetParamBoolValue, jlong h, jstring name) { return get_number(env, h, name) != 0; }
FN(jboolean, ZveFilter, nativeSetParamStringValue, jlong h, jstring name, jstring value, jboolean copy)
{
    Param *p = param(env, h, name, 1);
    if (!p)
        return JNI_FALSE;
    free(p->text);
    p->text = dup_string(env, value);
    return JNI_TRUE;
}
FN(jstring, ZveFilter, nativeGetParamStringValue, jlong h, jstring name)
{
    Param *p = param(env, h, name, 0);
    return p && p->text ? (*env)->NewStringUTF(env, p->text) : NULL;
}
FN(void, ZveFilter, nativeAddKeyFrame, jlong h, jstring name, jlong time, jfloat value, jint interp)
{
    Param *p = param(env, h, name, 1);
    if (p)
        p->keyframes++;
}
FN(jint, ZveFilter, nativeGetKeyFramesCount, jlong h, jstring name)
{
    Param *p = param(env, h, name, 0);
    return p ? p->keyframes : 0;
}
FN(void, ZveFilter, nativeClearKeyFrames, jlong h, jstring name)
{
    Param *p = param(env, h, name, 0);
    if (p)
        p->keyframes = 0;
}
FN(jboolean, ZveFilter, nativeSetPeriodForKeyframe, jlong h, jlong start, jlong end, jlong period) { FILTER(h)->has_period = 1; return JNI_TRUE; }
FN(jboolean, ZveFilter, nativeClearKeyframePeriod, jlong h) { FILTER(h)->has_period = 0; return JNI_TRUE; }
/* Nothing is rendered: the image comes back as it went in. */
FN(jobject, ZveFilter, nativeSyncRenderImage, jlong h, jobject bitmap) { return bitmap; }
/* Filters are not saved to or restored from files. */
FN(jboolean, ZveFilter, nativePackageFilter, jlong h, jstring path) { return JNI_FALSE; }
FN(jobject, ZveFilter, nativeRestoreFilter, jstring path) { return NULL; }

/* ---- ZveFilterContainer: two filter lists (main, other) per container handle ---- */

typedef struct Box {
    jlong key;
    jobject *items[2];
    int count[2];
    struct Box *next;
} Box;

static Box *g_boxes;

static Box *box(jlong key)
{
    for (Box *b = g_boxes; b; b = b->next)
        if (b->key == key)
            return b;
    Box *b = calloc(1, sizeof *b);
    b->key = key;
    b->next = g_boxes;
    g_boxes = b;
    return b;
}

FN(jboolean, ZveFilterContainer, nativeAddFilter, jlong h, jobject filter)
{
    if (!filter || handle_of(env, filter) == 0)
        return JNI_FALSE;
    Box *b = box(h);
    b->items[0] = realloc(b->items[0], (b->count[0] + 1) * sizeof(jobject));
    b->items[0][b->count[0]++] = (*env)->NewGlobalRef(env, filter);
    return JNI_TRUE;
}
FN(jboolean, ZveFilterContainer, nativeModifyFilter, jlong h, jint index, jobject filter)
{
    Box *b = box(h);
    if (!filter || index < 0 || index >= b->count[0] || handle_of(env, filter) == 0)
        return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, b->items[0][index]);
    b->items[0][index] = (*env)->NewGlobalRef(env, filter);
    return JNI_TRUE;
}
FN(jboolean, ZveFilterContainer, nativeRemoveFilter, jlong h, jboolean main, jint index)
{
    Box *b = box(h);
    int list = main ? 0 : 1;
    if (index < 0 || index >= b->count[list])
        return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, b->items[list][index]);
    memmove(&b->items[list][index], &b->items[list][index + 1], (--b->count[list] - index) * sizeof(jobject));
    return JNI_TRUE;
}
FN(jboolean, ZveFilterContainer, nativeClearFilters, jlong h, jboolean main)
{
    Box *b = box(h);
    int list = main ? 0 : 1;
    for (int i = 0; i < b->count[list]; i++)
        (*env)->DeleteGlobalRef(env, b->items[list][i]);
    b->count[list] = 0;
    return JNI_TRUE;
}
FN(jobject, ZveFilterContainer, nativeGetFilterByIndex, jlong h, jboolean main, jint index)
{
    Box *b = box(h);
    int list = main ? 0 : 1;
    return index >= 0 && index < b->count[list] ? (*env)->NewLocalRef(env, b->items[list][index]) : NULL;
}
FN(jint, ZveFilterContainer, nativeGetFilterCount, jlong h, jboolean main) { return box(h)->count[main ? 0 : 1]; }
FN(jboolean, ZveFilterContainer, nativePackageFilters, jlong h, jstring path) { return JNI_FALSE; }
FN(jboolean, ZveFilterContainer, nativeRestoreFilters, jlong h, jstring path) { return JNI_FALSE; }

/* ---- ZveSurfaceView: output windows are numbers; nothing is drawn ---- */

/* The image size fitted into (fill mode 1), covering (0) or stretched to (2) the view size. */
FN(jobject, ZveSurfaceView, nativeGetDisplayWidthAndHeight, jobject viewSize, jobject imageSize, jint fillMode)
{
    if (!viewSize || !imageSize)
        return NULL;
    jclass size = (*env)->GetObjectClass(env, viewSize);
    jmethodID width = (*env)->GetMethodID(env, size, "getWidth", "()I");
    jmethodID height = (*env)->GetMethodID(env, size, "getHeight", "()I");
    double vw = (*env)->CallIntMethod(env, viewSize, width), vh = (*env)->CallIntMethod(env, viewSize, height);
    double iw = (*env)->CallIntMethod(env, imageSize, width), ih = (*env)->CallIntMethod(env, imageSize, height);
    int w = (int) vw, h = (int) vh;
    if (fillMode != 2 && iw > 0 && ih > 0) {
        double sx = vw / iw, sy = vh / ih;
        double scale = fillMode == 0 ? (sx > sy ? sx : sy) : (sx < sy ? sx : sy);
        w = (int) (iw * scale);
        h = (int) (ih * scale);
    }
    return (*env)->NewObject(env, size, (*env)->GetMethodID(env, size, "<init>", "(II)V"), w, h);
}
FN(jlong, ZveSurfaceView, createOutputWindow, jint fillMode) { return g_next_window++; }
FN(void, ZveSurfaceView, closeOutputWindow, jlong window) {}
FN(void, ZveSurfaceView, notifyWindowSizeChanged, jlong window, jint width, jint height) {}
FN(void, ZveSurfaceView, notifySurfaceChanged, jlong window, jobject surface, jint width, jint height) {}
FN(void, ZveSurfaceView, notifySurfaceDestroyed, jlong window, jobject surface) {}
FN(void, ZveSurfaceView, setWindowFillMode, jlong window, jint fillMode) {}
FN(void, ZveSurfaceView, nativeClearVideoFrame, jlong window) {}
