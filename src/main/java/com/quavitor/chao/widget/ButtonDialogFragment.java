package com.quavitor.chao.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A two-button confirm dialog: title, message, "确定" and "取消". Each button runs its listener,
 * then the dialog closes.
 */
public class ButtonDialogFragment extends DialogFragment {

    private static final String TAG = "ButtonDialogFragment";

    private String mTitle;
    private String mMessage;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    /**
     * Either listener may be null, which makes its button only close the dialog.
     */
    public void show(String title, String message, DialogInterface.OnClickListener positiveListener,
                     DialogInterface.OnClickListener negativeListener, FragmentManager manager) {
        mTitle = title;
        mMessage = message;
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
        show(manager, TAG);
    }

    /**
     * The listeners are not saved with the fragment state, so a dialog restored after a
     * configuration change only closes.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton("确定", mPositiveListener)
                .setNegativeButton("取消", mNegativeListener)
                .create();
    }
}
