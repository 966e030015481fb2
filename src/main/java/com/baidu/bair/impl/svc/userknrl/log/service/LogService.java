/*
 * Logger service whose level methods each map to a priority and pass through println. println
 * reads the current settings on every call, so a change to the log settings takes effect from the
 * next line on.
 */
package com.baidu.bair.impl.svc.userknrl.log.service;

import android.content.Context;
import android.util.Log;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.log.Logger;

/**
 * Writes to the Android log when the app's settings enable logging, dropping lines below their
 * log level (an android.util.Log priority).
 */
class LogService implements Logger {

    @Override
    public int init(Context context) {
        return 0;
    }

    @Override
    public void release() {
    }

    private void println(int priority, String tag, String msg) {
        AppSoftInfo settings = BairContext.getInstance().getSettings();
        // For example, with a log level of Log.INFO, debug and log lines are dropped while info,
        // warn and error lines are printed. Without settings nothing is printed.
        if (settings != null && settings.isLogEnabled() && priority >= settings.getLogLevel()) {
            Log.println(priority, tag, msg);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    @Override
    public void log(String tag, String msg) {
        // log behaves exactly like debug.
        println(Log.DEBUG, tag, msg);
    }
}
