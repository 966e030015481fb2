/*
 * Probes the blink detector once, with no listener, and reports the next state: 1 (the checking
 * stage) when start returns true, 6 (the permission dialog) otherwise. After reporting, pause
 * stops the detector and drops the callback.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.core.AppUtils;

/**
 * 眼睛检测过程中，权限未被授予的检测逻辑
 */
class AutoCheckStage implements Reporter<CheckState> {
    private ReportListener<CheckState> callback;

    /**
     * Reports before pausing because pause sets callback to null; the other order would call
     * onReport on null.
     */
    private void reportResult(CheckState state) {
        callback.onReport(state);
        pause();
    }

    @Override
    public void start() {
        if (AppUtils.getBlinkDetector().start(null, 1, 0)) {
            reportResult(new CheckState(1));
        } else {
            reportResult(new CheckState(6));
        }
    }

    @Override
    public void setListener(ReportListener<CheckState> callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {
        AppUtils.getBlinkDetector().stop();
        clearListener();
    }

    @Override
    public void resume() {
        pause();
    }

    public void clearListener() {
        this.callback = null;
    }
}
