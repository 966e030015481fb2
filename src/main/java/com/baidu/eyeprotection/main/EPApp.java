/*
 * Starts the application. onCreate records the instance, sets up stats and properties, then checks
 * the signing certificate and ends the process on a mismatch. On a match it calls
 * UpdateManager.deleteDownloadedApk, initializes the modules a remote process needs when running
 * in one, and then initializes all modules for the process. Crash reporting is configured earlier,
 * in attachBaseContext.
 */
package com.baidu.eyeprotection.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bair.ext.crash.CrashReporter;
import com.baidu.eyeprotection.base.AppContextHolder;
import com.baidu.eyeprotection.business.reminder.ReminderMonitor;
import com.baidu.eyeprotection.business.reward.BackgroundResources;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.core.AlarmScheduler;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.PropertyManager;
import com.baidu.eyeprotection.core.SoundPlayer;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.update.UpdateManager;
import com.baidu.ufosdk.UfoSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class EPApp extends Application {
    private static EPApp instance;

    public static EPApp getInstance() {
        return instance;
    }

    private void initUfoSdk() {
        UfoSDK.init(this);
        UfoSDK.setTitleTextColor(Color.BLACK);
        UfoSDK.setRightBtnTextColor(Color.BLACK);
    }

    /**
     * CloudCtrl start runs after ConfigManager.init, so the cached strategies it pushes reach a
     * ConfigManager that is already initialized.
     */
    void initModules() {
        initUfoSdk();
        SoundPlayer.setContext(this);
        AppContextHolder.setContext(this);
        AlarmScheduler.setContext(this);
        FlowerManager.getInstance().init(this);
        ConfigManager.getInstance().init(this);
        BackgroundResources.getInstance().setContext(this);
        ReminderMonitor.startFromAlarm(this);
        AppUtils.getCloudCtrl().start();
    }

    /**
     * Returns true only when the lowercase hex MD5 over all signing certificates matches the
     * stored value. An empty package name, no signatures or a lookup failure give false.
     */
    public boolean checkSignature(Context context) {
        String pkName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        if (!TextUtils.isEmpty(pkName)) {
            try {
                Signature[] signs = packageManager.getPackageInfo(pkName,
                        PackageManager.GET_SIGNATURES).signatures;

                if (signs != null) {
                    String charSequence = "0123456789abcdef";
                    StringBuilder strBuilder = new StringBuilder();

                    /** 获取应用签名的md5值 */
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    if (md5 != null) {
                        for (Signature sign : signs) {
                            md5.update(sign.toByteArray());
                        }
                    }

                    byte[] digest = md5.digest();

                    // Each byte becomes two hex digits, high nibble first: 0x3A gives "3a". -1
                    // gives "ff" because the mask drops the sign bits left by the shift.
                    for (byte b : digest) {
                        int hi = (b >> 4) & 0xf;
                        int lo = b & 0xf;

                        strBuilder.append(charSequence.substring(hi, hi + 1));
                        strBuilder.append(charSequence.substring(lo, lo + 1));
                    }

                    String signMD5 = strBuilder.toString();

                    Log.d("test", "checkSignature = " + signMD5);

                    // 与发布签名的MD5(小写)对比
                    return signMD5.equals("10e3cb8cd72b9e5d8ff775fe66df065b");
                }
            } catch (PackageManager.NameNotFoundException ne) {
                ne.printStackTrace();
            } catch (NoSuchAlgorithmException noe) {
                noe.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate. While Config.DEBUG is true, crash reports are sent and the process
        // ends after a crash; otherwise reports are only kept on the device.
        CrashReporter.getInstance().initialize(this);
        CrashReporter.getInstance().setCustomInfo(
                Config.APP_SOFT_ID, Config.APP_VERSION, AppUtils.getChannel(EPApp.this));
        // Reporting is switched on only when Config.DEBUG is false; with DEBUG true, as set now,
        // it stays off.
        CrashReporter.getInstance().setEnabled(!Config.DEBUG);
    }

    void initRemoteProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcList = am.getRunningAppProcesses();
        boolean isRemote = false;
        // Finds this process by pid and treats it as remote when its name contains ":remote".
        for (ActivityManager.RunningAppProcessInfo appProc : appProcList) {
            if (appProc.pid == android.os.Process.myPid()
                    && appProc.processName.contains(":remote")) {
                isRemote = true;
                break;
            }
        }

        // These calls come on top of initModules, which onCreate runs right after in every process
        // that passes the signature check.
        if (isRemote) {
            AlarmScheduler.setContext(this);
            ConfigManager.getInstance().init(this);
            PropertyManager.init(this);
            ReminderMonitor.startFromAlarm(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.initStats(this);
        PropertyManager.init(this);

        // A signature mismatch kills the process before any module is set up.
        if (!checkSignature(this)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            UpdateManager.deleteDownloadedApk();
            initRemoteProcess();
            initModules();
        }
    }
}
