/*
 * A self-rescheduling loop on TrainView's handler; it keeps posting even while no fragment is set.
 */
package com.baidu.eyeprotection.business.train;

/**
 * Keeps TrainView's progress ring on the time spent in the current step, every 50 ms.
 */
class StepTask implements Runnable {
    final TrainView view;

    StepTask(TrainView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Zero duration is skipped, which avoids dividing by zero.
        if (view.currentFragment != null && view.currentFragment.getDuration() > 0) {
            int duration = view.currentFragment.getDuration();
            int remaining = view.currentFragment.getRemainingTime();
            // Integer math; for example, duration 60000 and remaining 15000 give 270. A remaining
            // time of zero or less draws 0, not 360. Durations over 5965232 overflow the product.
            view.ringProgress.setSweepAngle(remaining <= 0 ? 0 : 360 * (duration - remaining) / duration);
        }
        view.handler.postDelayed(this, 50);
    }
}
