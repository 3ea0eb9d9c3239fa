/*
 * Keeps one lazily made shared instance that shows a long snackbar on the activity's content view
 * and tests text for blankness.
 */
package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class StringUtils {
    private static StringUtils instance;

    public static StringUtils getInstance() {
        if (instance == null) {
            instance = new StringUtils();
        }
        return instance;
    }

    public void showSnackbar(Activity activity, int resId) {
        Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG).show();
    }

    public boolean isEmpty(CharSequence text) {
        // Whitespace-only text counts as empty: "  " trims to "" and returns true, and so does
        // null.
        return text == null || text.toString().trim().isEmpty();
    }
}
