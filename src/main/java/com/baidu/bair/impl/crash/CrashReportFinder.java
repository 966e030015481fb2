/*
 * Resolves the per-package crash directory and lists the report files in it. Writers, readers and
 * the sender each call getCrashDirectory again, so they see the same files only while the storage
 * state stays the same between those calls.
 */
package com.baidu.bair.impl.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.baidu.bair.impl.crash.collector.AndroidVersion;

import java.io.File;

public class CrashReportFinder {
    private final Context context;

    public CrashReportFinder(Context context) {
        this.context = context;
    }

    /**
     * Uses external storage only when it is mounted, readable and writable and the SDK is below M
     * (23); otherwise it uses the app's internal files directory. The result is
     * <base>/bair/crash/<package name>. If that folder neither exists nor can be created, the base
     * directory itself is returned.
     */
    public static File getCrashDirectory(Context context){
        File filesDir = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filesDir = Environment.getExternalStorageDirectory();
        }

        if( filesDir == null
         || !filesDir.canRead()
         || !filesDir.canWrite()
         || AndroidVersion.getSdkInt() >= Build.VERSION_CODES.M ) {
            filesDir = context.getFilesDir();
        }

        File crashesDir = new File( filesDir, "bair" + File.separator + "crash" + File.separator + context.getPackageName() );

        boolean result = crashesDir.exists() || crashesDir.mkdirs();

        return result ? crashesDir : filesDir;
    }

    /**
     * Never returns null: a missing context, a null directory or a failed File.list all give an
     * empty array, so callers can iterate without a check.
     */
    public String[] listCrashFiles(){
        String[] result;
        if ( context != null ) {
            File crashReportDir = getCrashDirectory(context);

            if ( crashReportDir == null ) {
                CrashReporter.logger.error(CrashReporter.TAG, "Application files directory does not exist! The application may not be installed correctly. Please try reinstalling.");
                result = new String[0];
            } else {
                CrashReporter.logger.debug(CrashReporter.TAG, "Looking for error files in " + crashReportDir.getAbsolutePath());
                result = crashReportDir.list(new CrashFileFilter(this));
                if ( result == null ) {
                    result = new String[0];
                }
            }
        } else {
            CrashReporter.logger.warn(CrashReporter.TAG, "Trying to get crash reports but bair crash is not initialized.");
            result = new String[0];
        }
        return result;
    }
}
