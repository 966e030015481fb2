/*
 * Moves one StepResult from TrainActivity.onReport onto the UI handler. There handleStepResult
 * either advances the training or ends it.
 */
package com.baidu.eyeprotection.business.train;

class StepResultRunnable implements Runnable {

    final StepResult stepResult;

    final TrainActivity activity;

    StepResultRunnable(TrainActivity activity, StepResult stepResult) {
        this.activity = activity;
        this.stepResult = stepResult;
    }

    @Override
    public void run() {
        activity.handleStepResult(stepResult);
    }
}
