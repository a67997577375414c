/*
 * A dialog whose mode is fixed at start. ACTION_ADD shows a text area and enables Confirm only
 * while the field holds text; ACTION_DELETE shows a confirmation area. Confirm reports onTextAdded
 * with the current text or onTextDeleted, then dismisses, while Cancel only dismisses. The text
 * watcher is attached in both modes.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zhihu.media.videoeditdemo.shootedit.R;

public class ModifyTextDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ModifyTextDialog";

    public static final int ACTION_ADD = 0;

    public static final int ACTION_DELETE = 1;

    /**
     * Any value other than the two constants shows neither content area, and Confirm then only
     * dismisses.
     */
    private final int mAction;

    private TextListener mListener;

    /**
     * Updated on every keystroke from the field; null until the user types.
     */
    private String mText;

    /**
     * A class with empty defaults rather than an interface, so callers override only the callback
     * their mode uses.
     */
    public static class TextListener {
        public void onTextAdded(String text) {

        }

        public void onTextDeleted() {

        }
    }

    /**
     * The constructor is private, so this is the only way to get the dialog, and it is shown at
     * once.
     */
    public static void start(Context ctx, int action, TextListener listener) {
        ModifyTextDialog dialog = new ModifyTextDialog(ctx, action, listener);
        dialog.show();
    }

    private ModifyTextDialog(@NonNull Context context, int action,
            TextListener listener) {
        super(context);
        mAction = action;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_text);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        if (mAction == ACTION_ADD) {
            findViewById(R.id.vw_add_content).setVisibility(View.VISIBLE);
            // In add mode Confirm starts disabled and is enabled only by onTextChanged on
            // non-empty text, so onTextAdded never receives empty text. In delete mode it stays
            // enabled.
            findViewById(R.id.btn_confirm).setEnabled(false);
        } else if (mAction == ACTION_DELETE) {
            findViewById(R.id.vw_delete_content).setVisibility(View.VISIBLE);
        }
        ((EditText)findViewById(R.id.et_text)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                        mText = s.toString();
                        // TextUtils.isEmpty is true for both null and zero-length text, so
                        // clearing the field disables Confirm again.
                        if (TextUtils.isEmpty(mText)) {
                            findViewById(R.id.btn_confirm).setEnabled(false);
                        } else {
                            findViewById(R.id.btn_confirm).setEnabled(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (mListener != null) {
                if (mAction == ACTION_ADD) {
                    mListener.onTextAdded(mText);
                } else if (mAction == ACTION_DELETE) {
                    mListener.onTextDeleted();
                }
            }
            dismiss();
        }
    }
}
