/*
 * Failure screen for the close-eye step. After the shared fail scene is built, it writes close-eye
 * title and wording strings into the title and wording views inside failedView. getStepId returns
 * 2, the same number as CloseEyeFragment's step type.
 */
package com.baidu.eyeprotection.business.train.close_eye_blink;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFailScene;

/**
 * 闭眼训练失败的界面
 */
class CloseFailedScene extends TrainFailScene {

    CloseFailedScene(long duration, TrainSession train, ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep,
            ViewGroup finishView, ViewGroup failedView) {
        super(duration, train, floatBar, guideStep, trainStep, finishView, failedView);

        TextView tv = (TextView) failedView.findViewById(R.id.title);
        tv.setText(R.string.close_faild_title);
        tv = (TextView) failedView.findViewById(R.id.wording);
        tv.setText(R.string.close_faild_wording);
    }

    @Override
    protected int getStepId() {
        return 2;
    }
}
