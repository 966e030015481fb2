/*
 * Holds the app's context and six start-up flags and numbers, set one by one before the SDK is
 * initialised and read back by the SDK. Every value stays false or 0 until its setter is called.
 * getVersion alone reads live state, from the process-wide BairContext.
 */
package com.baidu.bair.ext;

import android.content.Context;

import com.baidu.bair.ext.svc.BairContext;

/**
 * Start-up settings the app hands to the SDK with its context. RuntimeParcelable carries the six
 * values to the service process in this order: internal mode, log type, log level, self
 * protection, log switch, enabled.
 */
public class AppSoftInfo {

    private Context context;
    private boolean internal;
    private int logType;
    private int logLevel;
    private boolean selfProtected;
    private boolean logEnabled;
    private boolean enabled;

    public AppSoftInfo(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        // Returns the application context of the context given, not that context itself; null when
        // the constructor got null.
        return context == null ? null : context.getApplicationContext();
    }

    public void setInternal(boolean flag) { internal = flag; }

    public void setLogType(int value) { logType = value; }

    public void setLogLevel(int value) { logLevel = value; }

    public void setSelfProtected(boolean on) { selfProtected = on; }

    public void setLogEnabled(boolean on) { logEnabled = on; }

    public void setEnabled(boolean on) { enabled = on; }

    public boolean isInternal() { return internal; }

    public int getLogType() { return logType; }

    public int getLogLevel() { return logLevel; }

    public boolean isSelfProtected() { return selfProtected; }

    public boolean isLogEnabled() { return logEnabled; }

    public boolean isEnabled() { return enabled; }

    /**
     * The version is the process type the SDK was initialised with.
     */
    public int getVersion() { return BairContext.getInstance().getProcessType(); }
}
