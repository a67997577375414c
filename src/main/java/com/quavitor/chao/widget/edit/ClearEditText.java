/*
 * An EditText that adds or removes a clear icon in its right compound-drawable slot. It checks
 * again whenever the text or the focus changes, and shows the icon only while the field is focused
 * and not empty. An ACTION_UP that lands on the icon's strip empties the text. The text watcher
 * then removes the icon again.
 */
package com.quavitor.chao.widget.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its right end. The icon shows while the field has focus and
 * text; tapping it empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private static final int ICON_SIZE_DP = 18;

    private Drawable mClearIcon;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearIcon != null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DP,
                    getResources().getDisplayMetrics());
            // setCompoundDrawables draws a drawable at its own bounds, so the icon is given an
            // explicit 18dp square here.
            mClearIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the first state, so text that is already in place is handled before any edit.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    /**
     * Only the right drawable is swapped; drawables the layout set on the other sides stay.
     */
    private void updateClearIcon() {
        if (mClearIcon == null) {
            return;
        }
        boolean show = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Compound drawables are reset only when the icon's presence differs from what it should
        // be, so unchanged keystrokes cost nothing.
        if ((drawables[2] == mClearIcon) != show) {
            setCompoundDrawables(drawables[0], drawables[1], show ? mClearIcon : null, drawables[3]);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any release whose x falls between the icon's left edge and the view's right edge counts,
        // right padding included. This applies only while the icon is showing. Other touches keep
        // normal cursor and selection handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearIcon
                && mClearIcon != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            // Emptying the text triggers onTextChanged, which hides the icon. Returning true keeps
            // the release from moving the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
