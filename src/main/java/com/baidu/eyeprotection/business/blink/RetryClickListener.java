/*
 * Restarts the blinking with the same sequence as the guide's OK button. It also hides the retry
 * dialog and makes the eye icon visible again before the running flag is set.
 */
package com.baidu.eyeprotection.business.blink;

import android.view.View;

import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.detect.CheckCallbackListener;

/**
 * The retry button of the failed step: hides the dialog and runs the 60 s of blinking again.
 */
class RetryClickListener implements View.OnClickListener {
    final BlinkView view;

    RetryClickListener(BlinkView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.retryDialog.setVisibility(View.GONE);
        view.slowEyeIcon.setVisibility(View.VISIBLE);
        view.running = true;
        view.startBlinkTask();
        view.startTimer();
        AppUtils.getBlinkDetector().start(new CheckCallbackListener(view), 2, 10);
    }
}
