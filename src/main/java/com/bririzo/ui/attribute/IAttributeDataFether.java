/*
 * Typed key-value storage that attribute classes read and write, with each entry addressed by a
 * module name plus a key. Every getter takes a default, and the attribute classes pass their
 * initial field values there.
 */
package com.bririzo.ui.attribute;

public interface IAttributeDataFether {

    void setString(String moduleName, String key, String value);

    String getString(String moduleName, String key, String defaultValue);

    void setIntValue(String moduleName, String key, int value);

    int getIntValue(String moduleName, String key, int defaultValue);

    void setFloatValue(String moduleName, String key, float value);

    float getFloatValue(String moduleName, String key, float defaultValue);

    void setLongValue(String moduleName, String key, long value);

    long getLongValue(String moduleName, String key, long defaultValue);

    void setBooleanValue(String moduleName, String key, boolean value);

    boolean getBooleanValue(String moduleName, String key, boolean defaultValue);

}
