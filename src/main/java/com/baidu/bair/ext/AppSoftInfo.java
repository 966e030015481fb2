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
    private boolean stateFlag;
    private int primaryValue;
    private int secondaryValue;
    private boolean mainSwitch;
    private boolean extraSwitch;
    private boolean finalSwitch;

    public AppSoftInfo(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context == null ? null : context.getApplicationContext();
    }

    public boolean getStateFlag() { return stateFlag; }

    public void setStateFlag(boolean flag) { stateFlag = flag; }

    public int getPrimaryValue() { return primaryValue; }

    public void setPrimaryValue(int value) { primaryValue = value; }

    public int getSecondaryValue() { return secondaryValue; }

    public void setSecondaryValue(int value) { secondaryValue = value; }

    public boolean getMainSwitch() { return mainSwitch; }

    public void setMainSwitch(boolean on) { mainSwitch = on; }

    public boolean getExtraSwitch() { return extraSwitch; }

    public void setExtraSwitch(boolean on) { extraSwitch = on; }

    public boolean getFinalSwitch() { return finalSwitch; }

    public void setFinalSwitch(boolean on) { finalSwitch = on; }

    public boolean isInternal() { return stateFlag; }

    public int getLogType() { return primaryValue; }

    public int getLogLevel() { return secondaryValue; }

    public boolean isSelfProtected() { return mainSwitch; }

    public boolean isLogEnabled() { return extraSwitch; }

    public boolean isEnabled() { return finalSwitch; }

    /**
     * The version is the process type the SDK was initialised with.
     */
    public int getVersion() { return BairContext.getInstance().getProcessType(); }
}
