/*
 * Sends each ReportLogger call to the matching android.util.Log level under the given tag. Warn is
 * the only level without a Throwable overload.
 */
package com.baidu.bair.impl.crash.log;

import android.util.Log;

public class AndroidReportLogger implements ReportLogger {
    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
