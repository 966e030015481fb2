/*
 * Handles the retry button on the fail screen. It reports event 2 so the fragment builds a new
 * training scene, then logs a retry statistic for full or single training with the step id.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;

import com.baidu.eyeprotection.stats.ReportManager;

class RetryClickListener implements View.OnClickListener {
    final TrainFailScene scene;

    RetryClickListener(TrainFailScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        scene.listener.onReport(new TrainEvent(2));
        // 再试
        ReportManager.getInstance().getCommonChannel().report(
                scene.train.isFullTrain() ? ReportManager.EventType.FullTrainRetry :
                        ReportManager.EventType.SingleTrainRetry,
                scene.getStepId());
    }
}
