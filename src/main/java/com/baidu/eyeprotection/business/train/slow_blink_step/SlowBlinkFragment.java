/*
 * Fragment for training step 3. It supplies layout slow_blink_layout and factories for the intro,
 * training, finish and failed scenes. Each factory passes on the session and shared view groups
 * held by TrainSceneFragment, so all four scenes draw into the same panels.
 */
package com.baidu.eyeprotection.business.train.slow_blink_step;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainSceneFragment;

public class SlowBlinkFragment extends TrainSceneFragment {

    @Override
    protected Reporter<TrainEvent> createFailedScene(long elapsed) {
        // The fail scene takes the elapsed time before the session, while the finish scene takes
        // the session first.
        return new SlowBlinkFailScene(elapsed, trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createFinishScene(long elapsed) {
        return new SlowBlinkFinishScene(trainSession, elapsed, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    public int getStepType() {
        return 3;
    }

    @Override
    protected Reporter<TrainEvent> createIntroScene() {
        return new SlowBlinkGuideScene(trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createTrainScene() {
        // Only the training scene gets the activity, which it uses to reach the vibrator service.
        return new SlowBlinkTrainScene(floatBar, guideStep, trainStep, finishView, failedView, trainSession, getActivity());
    }

    @Override
    protected int getSceneLayout() {
        return R.layout.slow_blink_layout;
    }

}
