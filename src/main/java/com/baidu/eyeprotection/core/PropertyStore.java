/*
 * A small typed key-value contract for a named property group, holding strings and booleans.
 */
package com.baidu.eyeprotection.core;

public interface PropertyStore {
    public void putString(String key, String value);

    public boolean getBoolean(String key, boolean defValue);

    public void putBoolean(String key, boolean value);
}
