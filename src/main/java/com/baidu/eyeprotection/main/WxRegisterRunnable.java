/*
 * Creates a WXAPIFactory API for the main activity with signature checking turned off by the false
 * flag, and registers the app id with it.
 */
package com.baidu.eyeprotection.main;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WxRegisterRunnable implements Runnable {
    final MainActivity activity;

    WxRegisterRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER", false).registerApp("WX_APP_ID_PLACEHOLDER");
    }
}
