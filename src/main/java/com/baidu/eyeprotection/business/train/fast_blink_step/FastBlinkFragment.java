/*
 * Plugs the fast-blink scenes into TrainSceneFragment. Each factory builds one scene over the same
 * inherited session and layout groups, and the fragment declares step type 1 and the
 * fast_blink_layout. The failed and finish factories take the duration of the training run and
 * forward it unchanged.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainSceneFragment;

public class FastBlinkFragment extends TrainSceneFragment {
    @Override
    protected Reporter<TrainEvent> createFailedScene(
            long duration
    ) {
        return new FastBlinkFailedScene(duration, trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createFinishScene(
            long duration
    ) {
        return new FastBlinkFinishScene(trainSession, duration, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    public int getStepType() {
        return 1;
    }

    @Override
    protected Reporter<TrainEvent> createIntroScene() {
        return new FastBlinkGuideScene(trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    /**
     * Only the training scene receives the activity, which it uses for the vibrator service and as
     * the eye's toast context.
     */
    @Override
    protected Reporter<TrainEvent> createTrainScene() {
        return new FastBlinkTrainScene(floatBar, guideStep, trainStep, finishView, failedView, trainSession, getActivity());
    }

    @Override
    protected int getSceneLayout() {
        return R.layout.fast_blink_layout;
    }
}
