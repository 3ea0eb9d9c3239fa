/*
 * Reads and writes typed settings in Android SharedPreferences, using the module name as the
 * preference file name and the key within it. Each method opens that file in private mode on every
 * call. Getters fall back to the given default when the key is absent. Setters commit each value
 * right away and synchronously, and the success flag that commit returns is dropped.
 */
package com.bririzo.ui.attribute;

import android.content.Context;
import android.content.SharedPreferences;

public class CPDFAttributeDataFether implements IAttributeDataFether {

    /**
     * Used only to open preference files by module name.
     */
    private Context context;

    public CPDFAttributeDataFether(Context context) {
        this.context = context;
    }

    @Override
    public boolean getBooleanValue(String moudleName, String key, boolean defaultValue) {
        // If the key exists but holds a value of another type, SharedPreferences throws
        // ClassCastException instead of returning the default. The same holds for the other
        // getters.
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloatValue(String moudleName, String key, float defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    @Override
    public int getIntValue(String moudleName, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public long getLongValue(String moudleName, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public String getString(String moudleName, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public void setBooleanValue(String moudleName, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        // commit() blocks until the write finishes, so calling these setters from many places adds
        // one disk write per value.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public void setFloatValue(String moudleName, String key, float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    @Override
    public void setIntValue(String moudleName, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).commit();
    }

    @Override
    public void setLongValue(String moudleName, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, value).commit();
    }

    @Override
    public void setString(String moudleName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(moudleName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }
}
