/*
 * Shows and hides the soft keyboard, keeps a keyboard height in the default shared preferences,
 * and reports keyboard visibility from layout passes. A stored height is read back as is; when
 * none exists, 240 dp is converted to pixels and returned instead. The show and hide helpers set
 * or clear focus, call InputMethodManager, then post the optional callback on the view's queue
 * after the given delay. The visibility checks compare the visible window frame with the root view
 * height, either on every layout or on one layout only.
 */
package com.zhihu.media.videoeditdemo.shootedit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    // dp, used when no keyboard height has been stored yet
    public static final int DEFAULT_KEYBOARD_HEIGHT = 240;
    public static final String KEY_KEYBOARD_HEIGHT = "KEY_KEYBOARD_HEIGHT";

    public static int getKeyboardHeight(Context context) {
        // The 240 dp fallback is turned into pixels before the lookup, so on a screen with density
        // 2 an empty store yields 480.
        return getKeyboardHeight(context, DisplayUtils.dpToPixel(context, DEFAULT_KEYBOARD_HEIGHT));
    }

    public static int getKeyboardHeight(Context context, int defaultHeight) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(KEY_KEYBOARD_HEIGHT, defaultHeight);
    }

    public static void setKeyboardHeight(Context context, int height) {
        // Zero or negative heights are dropped, so a bad measurement cannot replace a stored
        // height; apply() writes in the background.
        if (height > 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
        }
    }

    @Deprecated
    public static void hideKeyBoard(Context mContext, IBinder mToken) {
        // A null context returns at once, and a null token skips the hide call.
        if (mContext == null) {
            return;
        }
        if (mToken != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mToken, 0);
        }
    }

    @Deprecated
    public static void showKeyBoard(final Context mContext, final View mView) {
        if (mContext == null) {
            return;
        }
        // Posting defers focus and the show request until the view's message queue runs them.
        mView.post(new Runnable() {
            @Override
            public void run() {
                // Focus is taken first because the input method attaches to the focused view.
                mView.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mView, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public static void showKeyboard(@NonNull View view) {
        showKeyboard(view, null);
    }

    public static void showKeyboard(@NonNull View view, @Nullable Runnable callback) {
        showKeyboard(view, callback, 0);
    }

    /**
     * The delay is counted from when the posted show request runs, not from this call.
     */
    public static void showKeyboard(@NonNull View view,
                                    @Nullable final Runnable callback,
                                    @IntRange(from = 0) final long delay) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

                // The callback is posted even with a zero delay, so it always runs after the show
                // request and never inside it.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }, delay);
            }
        });
    }

    public static void hideKeyboard(@NonNull View view) {
        hideKeyboard(view, null);
    }

    public static void hideKeyboard(final @NonNull View view, final @Nullable Runnable callback) {
        hideKeyboard(view, callback, 0);
    }

    public static void hideKeyboard(final @NonNull View view, final @Nullable Runnable callback, final @IntRange(from = 0) long delay) {
        // Focus is cleared before hiding, and the hide uses the window token of this view.
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Unlike showKeyboard, the hide happens right away and only the callback is delayed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        }, delay);
    }

    public static void checkVisible(final View view, final OnKeyboardVisibilityListener listener) {
        // The listener is never removed, so it fires on every layout pass and may report the same
        // state many times.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();


                // heightDiff is how much of the root view lies below the visible frame, which is
                // the part the keyboard covers.
                int heightDiff = screenHeight - r.bottom;


                // With a root height of 2000 the limit is 300: a frame bottom of 1200 gives 800
                // and reports open, and 1900 gives 100 and reports closed.
                if (heightDiff > screenHeight * 0.15) {
                    if (listener != null) {
                        listener.onVisibility(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onVisibility(false);
                    }

                }

            }
        });
    }

    public static void checkVisibleOnce(final View view, final OnKeyboardVisibilityListener listener) {
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();


                int heightDiff = screenHeight - r.bottom;


                if (heightDiff > screenHeight * 0.15) {
                    if (listener != null) {
                        listener.onVisibility(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onVisibility(false);
                    }

                }
                // Removing itself after the first pass means each call reports exactly once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }


        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Called with true when the covered height exceeds 15 percent of the root view height.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibility(boolean isOpen);
    }
}
