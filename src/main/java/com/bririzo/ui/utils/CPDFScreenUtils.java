/*
 * Reads display metrics and the platform's own resources to convert units and to report screen and
 * navigation bar sizes.
 */
package com.bririzo.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen sizes and unit conversion for the reader views.
 */
public class CPDFScreenUtils {

    public static float dp2px(Context context, float dp) {
        // For example, at a display density of 2.0, 8 dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; on a device without it the id is 0 and the
        // height returned is 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing platform flag counts as no navigation bar.
        return id > 0 && resources.getBoolean(id);
    }
}
