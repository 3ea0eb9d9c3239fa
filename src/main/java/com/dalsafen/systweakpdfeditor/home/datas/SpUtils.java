/*
 * Static helpers that read and write boolean and string values in one private SharedPreferences
 * file, fetching that file again from the given Context on every call.
 */
package com.dalsafen.systweakpdfeditor.home.datas;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for manipulating SharedPreferences.
 */
public class SpUtils {

    private static final String SP_NAME = "bririzo";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context cxt, String name, boolean defValue) {
        return getSharedPreferences(cxt).getBoolean(name, defValue);
    }

    public static void setBooleanValue(Context cxt, String name, boolean value) {
        // apply() updates the in-memory values at once, so the next read sees them, and writes to
        // disk in the background without waiting.
        getSharedPreferences(cxt).edit().putBoolean(name, value).apply();
    }

    /**
     * Returns defValue when nothing is stored under name.
     */
    public static String getStringValue(Context cxt, String name, String defValue) {
        return getSharedPreferences(cxt).getString(name, defValue);
    }

    public static void setStringValue(Context cxt, String name, String value) {
        getSharedPreferences(cxt).edit().putString(name, value).apply();
    }

}
