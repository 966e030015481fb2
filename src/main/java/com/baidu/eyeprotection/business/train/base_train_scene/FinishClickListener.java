/*
 * Handles taps on the finish screen's continue button by reporting event 5, which
 * TrainSceneFragment.handleEvent treats as training complete.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final TrainFinishScene scene;

    FinishClickListener(TrainFinishScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        scene.listener.onReport(new TrainEvent(5));
    }
}
