/*
 * Saves the theme name under a single key in the default shared preferences, writing
 * asynchronously through apply. setThemeApp reads that key back and must run before the activity
 * inflates its views.
 */
package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dalsafen.systweakpdfeditor.R;

/** Keeps the chosen theme ("White" or "Black") and applies it to an activity before it inflates its layout. */
public class ThemeUtils {
    private static final String KEY_THEME = "app_theme";
    private static ThemeUtils instance;

    public static ThemeUtils getInstance() {
        if (instance == null) {
            instance = new ThemeUtils();
        }
        return instance;
    }

    public void saveTheme(Context context, String theme) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_THEME, theme).apply();
    }

    public void setThemeApp(Activity activity) {
        // When nothing is saved yet, the value read is "White". Any value other than exactly
        // "Black", even "black", gets the white style.
        String theme = PreferenceManager.getDefaultSharedPreferences(activity).getString(KEY_THEME, "White");
        activity.setTheme("Black".equals(theme) ? R.style.AppThemeBlack : R.style.AppThemeWhite);
    }
}
