/** Stand-in for AndroidUtilCode's KeyboardUtils: showing/hiding the soft keyboard and keeping content above it in full-screen windows. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and asks for the soft keyboard on it.
     */
    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * adjustResize does not shrink full-screen or translucent-status windows when the keyboard
     * opens (Android issue 5497). This makes the content view end where the visible part of the
     * window ends, re-checked on every layout. Call after setContentView.
     */
    public static void fixAndroidBug5497(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private final int[] location = new int[2];

            @Override
            public void onGlobalLayout() {
                child.getWindowVisibleDisplayFrame(visible);
                child.getLocationOnScreen(location);
                int height = visible.bottom - location[1];
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (height > 0 && params != null && params.height != height) {
                    params.height = height;
                    child.requestLayout();
                }
            }
        });
    }
}
