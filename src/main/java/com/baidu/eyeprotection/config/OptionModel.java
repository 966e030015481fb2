/*
 * Reads and writes option flags in the "Option" property store. The static helpers touch one key
 * and save at once. instance() copies three flags into a new object whose fields can be edited
 * until save() writes all three back and saves.
 */
package com.baidu.eyeprotection.config;

import com.baidu.eyeprotection.core.PropertyManager;
import com.baidu.eyeprotection.core.PropertyStore;

public class OptionModel {
    public static final String Key_FirstGuide = "FirstGuide";
    public static final String Key_LastVersion = "LastVersion";
    static final String Key_Main = "Option";
    static final String Key_DailyNotify = "DailyNotify";
    static final String Key_AutoNotify = "AutoNotify";
    static final String Key_FirstTimeRun = "FirstTimeRun";
    static final String Key_LastDailyReportTime = "LastDailyReportTime";
    public boolean dailyNotify;
    public boolean autoNotify;
    public boolean firstTimeRun;


    public static boolean QueryOpValue(String key) {
        PropertyStore store = PropertyManager.getProperties(Key_Main);
        // A key that was never stored reads as true.
        return store.getBoolean(key, true);
    }

    public static void SaveOpValue(String key, String value) {
        PropertyManager.getProperties(Key_Main).putString(key, value);
        PropertyManager.save();
    }


    public static void SaveOpValue(String key, boolean value) {
        PropertyManager.getProperties(Key_Main).putBoolean(key, value);
        PropertyManager.save();
    }

    /**
     * Each call builds a fresh snapshot, so later store changes do not reach an existing object.
     */
    public static OptionModel instance() {
        OptionModel opt = new OptionModel();
        PropertyStore store = PropertyManager.getProperties(Key_Main);
        opt.dailyNotify = store.getBoolean(Key_DailyNotify, true);
        opt.autoNotify = store.getBoolean(Key_AutoNotify, true);
        opt.firstTimeRun = store.getBoolean(Key_FirstTimeRun, true);
        return opt;
    }

    /**
     * Writes all three fields, overwriting any value a SaveOpValue call stored for the same keys
     * since this object was built.
     */
    public void save() {
        PropertyStore store = PropertyManager.getProperties(Key_Main);
        store.putBoolean(Key_DailyNotify, dailyNotify);
        store.putBoolean(Key_AutoNotify, autoNotify);
        store.putBoolean(Key_FirstTimeRun, firstTimeRun);
        PropertyManager.save();
    }
}
