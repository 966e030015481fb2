/*
 * Static helpers over a Context: compute derives a hex id for this app on this device, and
 * getProcessName finds the name of the running process.
 */
package com.baidu.bair.ext.util.device.identity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.baidu.bair.ext.util.crypto.Md5Util;

/**
 * Identity of this app on this device, and the name of the running process.
 */
public class AppIdentity {

    /**
     * MD5 of the package name and the device's ANDROID_ID.
     */
    public static String compute(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The two strings are joined with no separator before hashing; a null ANDROID_ID is joined
        // as the text null.
        return Md5Util.md5(context.getPackageName() + androidId);
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // Falls back to the app's default process name when the current pid is not listed.
        return context.getApplicationInfo().processName;
    }
}
