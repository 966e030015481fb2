/*
 * Holds device identity values as one process-wide instance. start reads them all under the
 * instance lock the first time, and every getter calls start first, so any getter works without an
 * explicit start. Later calls reuse the cached values.
 */
package com.baidu.bair.impl.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;

/**
 * Device data the SDK reports: device id (ANDROID_ID), model, Android release and API level. Read
 * once, by start or by the first getter.
 */
public class DeviceInfoServiceImpl {

    private static DeviceInfoServiceImpl instance;
    private BairConfig config;
    private String deviceId;
    private String model;
    private String osVersion;
    private String sdkVersion;

    private DeviceInfoServiceImpl(BairConfig config) {
        this.config = config;
    }

    /**
     * The config of the first call is kept.
     */
    public static synchronized DeviceInfoServiceImpl getInstance(BairConfig config) {
        // Later calls return the existing instance whatever config they pass.
        if (instance == null) {
            instance = new DeviceInfoServiceImpl(config);
        }
        return instance;
    }

    public synchronized void start() {
        // model doubles as the loaded flag; it is set in the same block as the other three values.
        if (model == null) {
            Context context = BairContext.getInstance().getContext();
            // The id is read from the app context held by BairContext, so that context must be
            // available before the first read.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            model = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        }
    }

    public String getDeviceId() {
        start();
        return deviceId;
    }

    public String getModel() {
        start();
        return model;
    }

    public String getOsVersion() {
        start();
        return osVersion;
    }

    public String getSdkVersion() {
        start();
        return sdkVersion;
    }
}
