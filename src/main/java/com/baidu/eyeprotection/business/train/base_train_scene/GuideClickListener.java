package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;

class GuideClickListener implements View.OnClickListener {
    final GuideScene scene;

    GuideClickListener(GuideScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        // Any tap on the guide reports event 2, which TrainSceneFragment maps to createTrainScene.
        scene.listener.onReport(new TrainEvent(2));
    }
}
