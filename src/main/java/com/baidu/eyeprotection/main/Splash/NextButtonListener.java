/*
 * Click handler for the splash button that forwards every click to SplashActivity.goNext, which
 * either pages forward or leaves the splash.
 */
package com.baidu.eyeprotection.main.Splash;

import android.view.View;

class NextButtonListener implements View.OnClickListener {
    final SplashActivity activity;
    NextButtonListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        activity.goNext();
    }

}
