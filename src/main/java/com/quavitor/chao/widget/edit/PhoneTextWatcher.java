package com.quavitor.chao.widget.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of a phone number as "138 1234 5678" while it is typed. Callers read the
 * number back with the spaces removed.
 */
public class PhoneTextWatcher implements TextWatcher {

    private final EditText mEditText;

    /**
     * Set while this watcher rewrites the text, so its own change is not formatted again.
     */
    private boolean mFormatting;

    public PhoneTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String text = s.toString();
        int selection = mEditText.getSelectionEnd();
        // Digits before the cursor, so the cursor stays after the same digit once spaces move.
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                digits.append(c);
                if (i < selection) {
                    digitsBeforeCursor++;
                }
            }
        }
        StringBuilder formatted = new StringBuilder();
        int cursor = 0;
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the 4th and the 8th digit: 3 + 4 + 4.
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
            if (i < digitsBeforeCursor) {
                cursor = formatted.length();
            }
        }
        if (formatted.toString().equals(text)) {
            return;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;
        mEditText.setSelection(Math.min(cursor, s.length()));
    }
}
