package com.bririzo.core.utils.keyboard;

import androidx.core.view.WindowInsetsCompat;

/**
 * Defines the types of UIs that can be detected.
 */
public class UiType {
    /**
     * The soft keyboard
     */
    public static final int KEYBOARD = WindowInsetsCompat.Type.ime();

    /**
     * All system bars: Status bar, navigation bar, caption bar
     */
    public static final int ALL_BARS = WindowInsetsCompat.Type.systemBars();

    /**
     * The status bar only
     */
    public static final int STATUS_BAR = WindowInsetsCompat.Type.statusBars();

    /**
     * The navigation bar only
     */
    public static final int NAVIGATION_BAR = WindowInsetsCompat.Type.navigationBars();
}
