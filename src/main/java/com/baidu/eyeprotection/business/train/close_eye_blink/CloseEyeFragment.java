/*
 * Configures the close-eye step for the shared train-scene fragment. It supplies this step's
 * layout, its step type and factories for the guide, training, failed and finish scenes. Every
 * scene is built from the same session and the same view groups.
 */
package com.baidu.eyeprotection.business.train.close_eye_blink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainSceneFragment;

public class CloseEyeFragment extends TrainSceneFragment {
    @Override
    protected int getSceneLayout() {
        return R.layout.close_eye_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the view; the root it stores in rootView is what gets returned
        // here.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public int getStepType() {
        // Step 2 is the same number that CloseGuideScene and CloseFailedScene return from
        // getStepId and that CloseFinishScene reports.
        return 2;
    }

    @Override
    protected Reporter<TrainEvent> createIntroScene() {
        return new CloseGuideScene(trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createTrainScene() {
        return new CloseEyeTrainScene(floatBar, guideStep, trainStep, finishView, failedView, trainSession, getActivity());
    }

    @Override
    protected Reporter<TrainEvent> createFailedScene(long duration) {
        // The duration goes to the failed scene unchanged.
        return new CloseFailedScene(duration, trainSession, floatBar, guideStep, trainStep, finishView, failedView);
    }

    @Override
    protected Reporter<TrainEvent> createFinishScene(long duration) {
        return new CloseFinishScene(trainSession, duration, floatBar, guideStep, trainStep, finishView, failedView);
    }
}
