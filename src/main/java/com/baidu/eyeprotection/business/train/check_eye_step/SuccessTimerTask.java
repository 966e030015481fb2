/*
 * Counts timer deltas for SuccessStage and, once at least 1000 ms have passed, ends it by
 * reporting limit 7 through the stage.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import com.baidu.eyeprotection.base.timing.TimedTask;

class SuccessTimerTask implements TimedTask {

    private long elapsedMs;
    final SuccessStage stage;

    SuccessTimerTask(SuccessStage stage) {
        elapsedMs = 0;
        this.stage = stage;
    }

    @Override
    public void onStart() {

    }

    @Override
    public long elapse(long delta, long now) {
        elapsedMs += delta;
        return delta;
    }

    @Override
    public boolean isPending() {
        // Pending and expired share the 1000 ms limit; for example, ticks totaling 1020 ms pass
        // it, and onExpire then reports limit 7.
        return elapsedMs >= 1000L;
    }

    @Override
    public boolean isExpired() {
        return isPending();
    }

    @Override
    public void onPending() {

    }

    @Override
    public void onExpire() {
        stage.reportResult(new CheckState(7));
    }
}
