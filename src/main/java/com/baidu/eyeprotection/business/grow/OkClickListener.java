/*
 * Starts GrowView's run in this order: guide hidden, running flag set, buzz loop and timer
 * started, and the blink detector started with a CheckCallbackListener that reports back to the
 * view.
 */
package com.baidu.eyeprotection.business.grow;

import android.view.View;

import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.detect.CheckCallbackListener;

/**
 * The guide's OK button: hides the guide and starts the 48 s of eye closing with eye detection.
 */
class OkClickListener implements View.OnClickListener {
    final GrowView view;

    OkClickListener(GrowView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.growGuide.setVisibility(View.GONE);
        view.running = true;
        view.startGrowTask();
        view.startTimer();
        AppUtils.getBlinkDetector().start(new CheckCallbackListener(view), 2, 10);
    }
}
