/*
 * Guide-click callback for the fast-blink step: it marks the fragment as running and then starts
 * its training animation.
 */
package com.baidu.eyeprotection.business.FastBlink;

import android.view.View;

import com.baidu.eyeprotection.base.AnimatorTrainFragment;

/**
 * Starts the fast-blink animation once the guide is dismissed.
 */
class FastBlinkGuideListener implements AnimatorTrainFragment.GuideClickListener {
    final FastBlinkFragment fragment;
    final View layout;

    FastBlinkGuideListener(FastBlinkFragment fragment, View layout) {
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
