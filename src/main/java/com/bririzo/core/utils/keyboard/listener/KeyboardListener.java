/*
 * Receives keyboard height and screen bottom in pixels; callers pass 0, 0 when hidden.
 */
package com.bririzo.core.utils.keyboard.listener;

public interface KeyboardListener {
    void onKeyBoardHeightChange(int keyboardHeight, int screenBottom);
}
