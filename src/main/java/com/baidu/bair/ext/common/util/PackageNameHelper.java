/*
 * Static wrapper that returns the package name of the given context.
 */
package com.baidu.bair.ext.common.util;

import android.content.Context;

public class PackageNameHelper {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
