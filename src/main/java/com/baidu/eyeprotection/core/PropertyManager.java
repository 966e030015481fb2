package com.baidu.eyeprotection.core;

import android.content.Context;

/**
 * Static facade over PropertyFileStore. init must run before the other calls, and changes stay in
 * memory until save().
 */
public class PropertyManager {
    /**
     * init
     *
     * @param context re context
     */
    public static void init(Context context) {
        PropertyFileStore.getInstance().init(context);
    }

    /**
     * getGlobalProperties
     *
     * @return PropertyStore
     */
    public static PropertyStore getGlobalProperties() {
        return PropertyFileStore.getInstance().getGlobalProperties();
    }

    /**
     * getProperties
     *
     * @param name key
     * @return PropertyStore
     */
    public static PropertyStore getProperties(String name) {
        return PropertyFileStore.getInstance().getProperties(name);
    }

    /**
     * save
     *
     * @return false or true
     */
    public static boolean save() {
        return PropertyFileStore.getInstance().save();
    }
}
