/*
 * Shows a dialog that can't be cancelled while a timeline is exported to a file, and displays the
 * percent done. start builds and shows the dialog; showing runs onCreate, which registers a
 * compile listener on the shared ZveEditWrapper instance and then compiles the whole timeline.
 * Callbacks are posted to the main looper, where they update the label or, on finish or failure,
 * notify ClipProcessListener and dismiss. dismiss then clears the shared listener.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.callback.IZveCompileListener;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;

import java.util.Locale;

public class ClipProcessingDialog extends Dialog {
    private static final String TAG = "ClipProcessingDialog";

    private ZveTimeline mTimeline;
    private String mOutputFile;
    private ClipProcessListener mListener;
    private TextView mTvProcess;
    /**
     * Bound to the main looper, so the compile callbacks update views and dismiss on the UI
     * thread, whatever thread they arrive on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ClipProcessingDialog(@NonNull Context context, ZveTimeline timeline,
                                 String outputFile, ClipProcessListener listener) {
        super(context);
        mTimeline = timeline;
        mOutputFile = outputFile;
        mListener = listener;
    }

    public static ClipProcessingDialog start(Context context, ZveTimeline timeline,
                                             String outputFile, ClipProcessListener listener) {
        ClipProcessingDialog dialog = new ClipProcessingDialog(context, timeline, outputFile, listener);
        // Not cancellable, so back presses can't close the dialog mid-export.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clip_processing);
        mTvProcess = findViewById(R.id.tv_compile_progress);

        // The listener must be registered before compile is called so that early callbacks reach
        // this dialog.
        ZveEditWrapper.getInstance().setCompileListener(new IZveCompileListener() {
            @Override
            public void notifyCompileElapsedTime(float v) {
            }

            @Override
            public void notifyCompileProgress(final int progress) {
                Logger.d(TAG, "notifyCompileProgress: " + progress);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Formats progress 42 as "42%"; the doubled % prints a literal percent
                        // sign.
                        mTvProcess.setText(String.format(Locale.getDefault(), "%d%%", progress));
                    }
                });
            }

            @Override
            public void notifyCompileFinished() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // The listener gets the output path before dismiss, while the dialog
                            // is still showing.
                            mListener.onProcessDone(mOutputFile);
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public void notifyCompileFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onProcessFailed();
                        }
                        dismiss();
                    }
                });
            }
        });

        // Compiles from time 0 to the timeline's full duration into mOutputFile.
        ZveEditWrapper.getInstance().compile(mTimeline, mOutputFile, 0L, mTimeline.getDuration(), 0, 3000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the wrapper's listener after dismissal stops later compile callbacks from
        // reaching this closed dialog.
        ZveEditWrapper.getInstance().setCompileListener(null);
    }

    public interface ClipProcessListener {
        void onProcessDone(String outputFile);

        void onProcessFailed();
    }
}
