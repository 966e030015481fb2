/*
 * Restarts eye closing after a failure with the same sequence as the guide's OK button, hiding the
 * retry dialog first. No other views are shown again here.
 */
package com.baidu.eyeprotection.business.grow;

import android.view.View;

import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.detect.CheckCallbackListener;

/**
 * The retry button of the failed step: hides the dialog and runs the 48 s of eye closing again.
 */
class RetryClickListener implements View.OnClickListener {
    final GrowView view;

    RetryClickListener(GrowView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.retryDialog.setVisibility(View.GONE);
        view.running = true;
        view.startGrowTask();
        view.startTimer();
        AppUtils.getBlinkDetector().start(new CheckCallbackListener(view), 2, 10);
    }
}
