/*
 * Failure screen for the eye-movement step. After the shared fail scene is built, it writes
 * eye-movement failure strings into the title and wording views inside failedView. getStepId
 * returns 4, the number EyesMovingFragment reports as its step type.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFailScene;

/**
 * 眼球运动训练失败的界面
 */
class EyesMovingFailedScene extends TrainFailScene {

    EyesMovingFailedScene(long duration, TrainSession train, ViewGroup floatBar, ViewGroup guideStep,
            ViewGroup trainStep, ViewGroup finishView, ViewGroup failedView) {
        super(duration, train, floatBar, guideStep, trainStep, finishView, failedView);

        // These texts are applied only after the base constructor has finished.
        TextView tv = (TextView) failedView.findViewById(R.id.title);
        tv.setText(R.string.eye_move_failed_title);
        tv = (TextView) failedView.findViewById(R.id.wording);
        tv.setText(R.string.eye_move_failed_content);
    }

    @Override
    protected int getStepId() {
        return 4;
    }
}
