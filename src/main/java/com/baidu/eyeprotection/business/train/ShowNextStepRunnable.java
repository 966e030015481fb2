/*
 * TrainActivity posts this after a step change, so the new head of the step queue is started on a
 * later pass of the UI handler.
 */
package com.baidu.eyeprotection.business.train;

class ShowNextStepRunnable implements Runnable {
    final TrainActivity activity;

    ShowNextStepRunnable(TrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentStep().start();
    }
}
