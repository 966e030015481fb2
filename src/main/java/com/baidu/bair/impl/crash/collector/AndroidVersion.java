/*
 * Returns the running device's API level, read from Build.VERSION.SDK_INT.
 */
package com.baidu.bair.impl.crash.collector;

import android.os.Build;

public class AndroidVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
