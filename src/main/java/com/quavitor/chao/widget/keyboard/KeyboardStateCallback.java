/*
 * Callback for keyboard visibility and height, and navigation bar visibility.
 */
package com.quavitor.chao.widget.keyboard;

public interface KeyboardStateCallback {

    void keyboardState(boolean isShow, int keyboardHeight);

    void navigationBarState(boolean isShow);

}
