package com.quavitor.chao.widget.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard and the navigation bar and reports their
 * changes to a KeyboardStateCallback. Build one with create(); call destroy() when done.
 */
public class KeyboardState implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity mActivity;
    private KeyboardStateCallback mCallback;
    private View mDecorView;

    private boolean mKeyboardShown;
    private int mKeyboardHeight;
    private boolean mNavigationBarShown;

    /**
     * Height hidden at the bottom of the window while the keyboard is closed: the navigation bar.
     */
    private int mNavigationBarHeight;

    KeyboardState(Activity activity, KeyboardStateCallback callback) {
        mActivity = activity;
        mCallback = callback;
        if (activity != null) {
            mDecorView = activity.getWindow().getDecorView();
            mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public static KeyboardHolder create() {
        return new KeyboardHolder();
    }

    /**
     * Stops watching; no callback comes after this.
     */
    public void destroy() {
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mDecorView = null;
        mActivity = null;
        mCallback = null;
    }

    /**
     * More than a quarter of the screen hidden at the bottom counts as the keyboard; less is the
     * navigation bar. The keyboard height leaves the navigation bar out. Only changes are
     * reported, so a keyboard that was never open gives no callback.
     */
    @Override
    public void onGlobalLayout() {
        if (mDecorView == null || mActivity == null) {
            return;
        }
        Rect visible = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mDecorView.getRootView().getHeight();
        if (screenHeight <= 0) {
            return;
        }
        int hidden = Math.max(0, screenHeight - visible.bottom);
        boolean keyboardShown = hidden > screenHeight / 4;
        if (keyboardShown) {
            int keyboardHeight = hidden - mNavigationBarHeight;
            if (!mKeyboardShown || keyboardHeight != mKeyboardHeight) {
                mKeyboardShown = true;
                mKeyboardHeight = keyboardHeight;
                if (mCallback != null) {
                    mCallback.keyboardState(true, keyboardHeight);
                }
            }
            return;
        }
        mNavigationBarHeight = hidden;
        if (mKeyboardShown) {
            mKeyboardShown = false;
            mKeyboardHeight = 0;
            if (mCallback != null) {
                mCallback.keyboardState(false, 0);
            }
        }
        boolean navigationBarShown = hidden > 0;
        if (navigationBarShown != mNavigationBarShown) {
            mNavigationBarShown = navigationBarShown;
            if (mCallback != null) {
                mCallback.navigationBarState(navigationBarShown);
            }
        }
    }
}
