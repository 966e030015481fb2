/*
 * Starts BlinkView's run in this order: guide hidden, running flag set, cue loop and timer
 * started, and the blink detector started with a CheckCallbackListener that reports back to the
 * view.
 */
package com.baidu.eyeprotection.business.blink;

import android.view.View;

import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.detect.CheckCallbackListener;

/**
 * The guide's OK button: hides the guide and starts the 60 s of blinking with eye detection.
 */
class OkClickListener implements View.OnClickListener {
    final BlinkView view;

    OkClickListener(BlinkView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.slowGuide.setVisibility(View.GONE);
        view.running = true;
        view.startBlinkTask();
        view.startTimer();
        AppUtils.getBlinkDetector().start(new CheckCallbackListener(view), 2, 10);
    }
}
