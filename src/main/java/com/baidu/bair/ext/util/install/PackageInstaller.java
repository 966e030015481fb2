/*
 * Static helpers to install an APK. install goes through the installer screen, while
 * installSilently runs the pm command. canInstallSilently tells whether this process runs as the
 * system user.
 */
package com.baidu.bair.ext.util.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Installs an APK file: through the system installer screen, or without asking when this app runs
 * as the system user.
 */
public class PackageInstaller {

    /**
     * Opens the system installer for the APK at path; false when the file is missing or no
     * installer answers. From Android 7 on the file is handed over through the app's FileProvider
     * ("<package>.fileprovider").
     */
    public static boolean install(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the screen start from any context, including a non-activity one such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Grants the installer read access to this content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean canInstallSilently() {
        return Process.myUid() == Process.SYSTEM_UID;
    }

    /**
     * Runs "pm install -r" on the file and waits for it; true when it succeeded.
     */
    public static boolean installSilently(String path) {
        try {
            java.lang.Process pm = Runtime.getRuntime().exec(new String[] {"pm", "install", "-r", path});
            // waitFor blocks the calling thread until pm exits; exit status 0 means success.
            return pm.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
