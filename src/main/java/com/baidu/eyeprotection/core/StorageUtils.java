/*
 * Reports whether external storage is mounted and writable, and returns its root path, falling
 * back to a fixed path when it is not mounted.
 */
package com.baidu.eyeprotection.core;

import android.annotation.SuppressLint;
import android.os.Environment;

public class StorageUtils {

    /**
     * 判断SDCard是否可用
     */
    @SuppressWarnings("deprecation")
    public static boolean isMounted() {
        if (Environment.MEDIA_MOUNTED
                .endsWith(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取SDCard根目录
     */
    @SuppressLint("SdCardPath")
    public static String getStorageDirectory() {
        String mntsdcard;
        if (isMounted()) {
            mntsdcard = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            // The fallback path ends with a slash, while the path from getAbsolutePath does not.
            mntsdcard = "/sdcard/";
        }
        return mntsdcard;
    }

    /**
     * 判断SDCard是否可写
     */
    public static boolean isStorageWritable() {
        // Writable only when the storage is mounted and its root directory allows writing.
        if (!isMounted() || !canWriteExternal()) {
            return false;
        }
        return true;
    }

    /**
     * 判断外部存储根目录是否可写
     */
    private static boolean canWriteExternal() {
        return Environment.getExternalStorageDirectory().canWrite();
    }
}
