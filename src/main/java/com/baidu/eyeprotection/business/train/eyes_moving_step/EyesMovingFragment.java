/*
 * Configures the eye-movement step, step type 4, for the shared train-scene fragment. It supplies
 * the layout and factories for the guide, training, failed and finish scenes, all built from the
 * same session and view groups. Only the finish factory branches: full training gets
 * EyesMovingFinishScene, which reports event 5 immediately, and any other session gets the
 * ordinary part-finish screen.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainSceneFragment;

public class EyesMovingFragment extends TrainSceneFragment {
    @Override
    protected int getSceneLayout() {
        return R.layout.eyes_moving_layout;
    }

    @Override
    public int getStepType() {
        return 4;
    }

    @Override
    protected Reporter<TrainEvent> createIntroScene() {
        // The intro is the guide scene; the training scene comes
        // from createTrainScene.
        return new EyesMovingGuideScene(trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createTrainScene() {
        return new EyesMovingScene(floatBar, guideStep, trainStep, finishView, failedView, trainSession,
                getActivity());
    }

    @Override
    protected Reporter<TrainEvent> createFailedScene(long duration) {
        // The failure duration is passed through unchanged.
        return new EyesMovingFailedScene(duration, trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createFinishScene(long duration) {
        // The session is checked each time a finish scene is created, not once for the whole
        // fragment.
        if (trainSession.isFullTrain()) {
            return new EyesMovingFinishScene(trainSession, duration, floatBar, guideStep, trainStep, finishView,
                    failedView);
        }
        return new EyesMovingPartFinishScene(trainSession, duration, floatBar, guideStep, trainStep, finishView,
                failedView);
    }
}
