/*
 * A tap on the training area calls progress.start(), which registers a new slide-in cycle once the
 * bar has slid out.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;

class TouchStartListener implements View.OnClickListener {
    final TrainingScene scene;

    TouchStartListener(TrainingScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        scene.progress.start();
    }
}
