/*
 * Static holder for one Context; each setContext call replaces the previous value.
 */
package com.baidu.eyeprotection.base;

import android.content.Context;

public class AppContextHolder {
    private static Context context;
    
    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
