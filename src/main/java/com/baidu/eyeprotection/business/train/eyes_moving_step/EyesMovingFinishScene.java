/*
 * Finish scene used in full training: start does not call the parent's start and sends TrainEvent
 * 5 to the listener at once, so no finish screen is shown.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.view.ViewGroup;

import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;

/**
 * 完整训练时不显示完成界面，开始时直接发出训练事件
 */
class EyesMovingFinishScene extends EyesMovingPartFinishScene {

    EyesMovingFinishScene(TrainSession session, long duration, ViewGroup floatBar,
            ViewGroup guideStep, ViewGroup trainStep, ViewGroup finishView,
            ViewGroup failedView) {
        super(session, duration, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    public void start() {
    	listener.onReport(new TrainEvent(5));
    }
}
