package com.zhihu.media.videoeditdemo.shootedit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.callback.IZveCompileListener;
import com.zhihu.media.videoedit.define.ZveDef;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.shoot.views.RoundProgressbar;

import java.io.File;
import java.util.Locale;

/**
 * Compiles a whole timeline into {@link Constants#OUTPUT_DIR} while showing the percent done, and
 * reports the result to an {@link OutputListener} on the main thread. The dialog closes itself
 * when the compile ends. Once it is cancelled, the listener hears nothing more; the owner stops
 * the engine and removes the partial file in its cancel listener.
 */
public class OutputDialog extends Dialog {
    private static final String TAG = "OutputDialog";

    public interface OutputListener {
        /**
         * @param progress percent done, 0 to 100
         */
        void onProgressUpdated(float progress);

        void onSucceed(@NonNull String outputPath);

        void onFailed();
    }

    private final ZveTimeline mTimeline;
    private final File mOutputFile;
    private final OutputListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RoundProgressbar mProgressView;
    private boolean mStarted;
    // True while the engine's compile listener is the one this dialog set.
    private boolean mOwnsCompileListener;
    private boolean mEnded;
    private boolean mCancelled;

    private OutputDialog(@NonNull Context context, ZveTimeline timeline, File outputFile, OutputListener listener) {
        super(context);
        mTimeline = timeline;
        mOutputFile = outputFile;
        mListener = listener;
    }

    /**
     * Shows the dialog and starts compiling {@code timeline} into OUTPUT_DIR/{@code name}; an empty
     * name becomes a time-stamped one. The compile starts from the main looper right after this
     * returns, so listeners set on the returned dialog are in place before it runs.
     */
    public static OutputDialog startWithName(Context context, ZveTimeline timeline, String name,
                                             OutputListener listener) {
        String fileName = TextUtils.isEmpty(name) ? System.currentTimeMillis() + "_output.mp4" : name;
        OutputDialog dialog = new OutputDialog(context, timeline, new File(Constants.OUTPUT_DIR, fileName), listener);
        dialog.show();
        return dialog;
    }

    /**
     * The file the compile writes to; it exists only once the compile has written something.
     */
    public File getOutputFile() {
        return mOutputFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_output);
        mProgressView = findViewById(R.id.vw_output_progress);
        mProgressView.setCenterColor(Color.TRANSPARENT);
        updateProgress(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mStarted) {
            mStarted = true;
            mHandler.post(this::startCompile);
        }
    }

    @Override
    public void cancel() {
        mCancelled = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        releaseCompileListener();
    }

    /**
     * Clears the engine's compile listener only if it is still this dialog's, since another
     * screen may have taken the slot since.
     */
    private void releaseCompileListener() {
        ZveEditWrapper wrapper = ZveEditWrapper.getInstance();
        if (wrapper != null && mOwnsCompileListener) {
            wrapper.setCompileListener(null);
        }
        mOwnsCompileListener = false;
    }

    private void startCompile() {
        if (mCancelled || !isShowing()) {
            return;
        }
        ZveEditWrapper wrapper = ZveEditWrapper.getInstance();
        if (wrapper == null || mTimeline == null) {
            Logger.e(TAG, "Compile not started, engine: " + wrapper + ", timeline: " + mTimeline);
            finish(false);
            return;
        }
        File dir = mOutputFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG, "Cannot create output dir: " + dir);
            finish(false);
            return;
        }
        mOwnsCompileListener = true;
        wrapper.setCompileListener(new IZveCompileListener() {
            @Override
            public void notifyCompileElapsedTime(float elapsedTime) {
                Logger.d(TAG, "Compile took " + elapsedTime + " s");
            }

            @Override
            public void notifyCompileProgress(int progress) {
                mHandler.post(() -> updateProgress(progress));
            }

            @Override
            public void notifyCompileFinished() {
                mHandler.post(() -> finish(true));
            }

            @Override
            public void notifyCompileFailed() {
                mHandler.post(() -> finish(false));
            }
        });
        Logger.d(TAG, "Compile to " + mOutputFile);
        boolean accepted = wrapper.compile(mTimeline, mOutputFile.getAbsolutePath(), 0, mTimeline.getDuration(),
                (ZveDef.VideoConfiguration) null, (ZveDef.AudioConfiguration) null);
        if (!accepted) {
            // A refused compile may send no callback at all; one already posted wins in finish.
            mHandler.post(() -> finish(false));
        }
    }

    private void updateProgress(int progress) {
        if (mEnded || mCancelled) {
            return;
        }
        if (mProgressView != null) {
            mProgressView.setProgress(progress);
            mProgressView.setText(String.format(Locale.getDefault(), "%d%%", progress));
        }
        if (mListener != null) {
            mListener.onProgressUpdated(progress);
        }
    }

    /**
     * Reports the first result only, and none after a cancel.
     */
    private void finish(boolean succeeded) {
        if (mEnded || mCancelled) {
            return;
        }
        releaseCompileListener();
        mEnded = true;
        boolean ok = succeeded && mOutputFile.isFile();
        if (ok) {
            Logger.d(TAG, "Compile done: " + mOutputFile);
        } else {
            Logger.e(TAG, "Compile failed: " + mOutputFile);
            mOutputFile.delete();
        }
        if (mListener != null) {
            if (ok) {
                mListener.onSucceed(mOutputFile.getAbsolutePath());
            } else {
                mListener.onFailed();
            }
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
