/*
 * Handles the one-time dismissal of the guide: the listener detaches itself, then puts the
 * fragment into running state and starts the training.
 */
package com.baidu.eyeprotection.base;

import android.view.View;
import android.widget.Button;

/**
 * The guide's OK button: hides the guide, starts the training and tells the guide listener.
 */
class GuideButtonClickListener implements View.OnClickListener {
    final AnimatorTrainFragment fragment;
    final Button button;
    final View layout;
    final AnimatorTrainFragment.GuideClickListener guideListener;

    GuideButtonClickListener(AnimatorTrainFragment fragment, Button button, View layout,
                             AnimatorTrainFragment.GuideClickListener guideListener) {
        this.fragment = fragment;
        this.button = button;
        this.layout = layout;
        this.guideListener = guideListener;
    }

    @Override
    public void onClick(View v) {
        // Detaching first makes the button fire only once, so a double tap cannot start the
        // training twice.
        button.setOnClickListener(null);
        layout.setVisibility(View.GONE);
        fragment.running = true;
        fragment.startTrain();
        // The guide listener is told last, after the training has started.
        guideListener.onGuideClick();
    }
}
