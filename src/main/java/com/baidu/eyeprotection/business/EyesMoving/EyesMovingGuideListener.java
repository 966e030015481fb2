/*
 * Guide-click callback for the eye-movement step: it marks the fragment as running and then starts
 * its training animation.
 */
package com.baidu.eyeprotection.business.EyesMoving;

import android.view.View;

import com.baidu.eyeprotection.base.AnimatorTrainFragment;

/**
 * Starts the eye-movement animation once the guide is dismissed.
 */
class EyesMovingGuideListener implements AnimatorTrainFragment.GuideClickListener {
    final EyesMovingFragment fragment;
    final View layout;

    EyesMovingGuideListener(EyesMovingFragment fragment, View layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onGuideClick() {
        // The flag is raised before startTrain, so anything startTrain checks already sees the
        // step as running.
        fragment.running = true;
        fragment.startTrain();
    }
}
