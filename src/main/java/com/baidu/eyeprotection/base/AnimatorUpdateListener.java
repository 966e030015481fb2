/*
 * Drives a step-based animation by working on AnimatorTrainFragment's fields: it reads animator
 * and currentStep, stores playTime, and calls onStepUpdate and advance.
 */
package com.baidu.eyeprotection.base;

import android.animation.ValueAnimator;

/**
 * Hands each frame of the current step to the fragment, keeps the play time so a paused step
 * resumes where it stopped, and advances to the next step once the step's animation is complete.
 */
class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimatorTrainFragment fragment;

    AnimatorUpdateListener(AnimatorTrainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames from an animator the fragment has since replaced are ignored, so a stale animator
        // cannot drive the new step.
        if (fragment.animator != animation) {
            return;
        }
        fragment.playTime = animation.getCurrentPlayTime();
        // The animated value is cast to Float, so the animator must produce float values.
        float fraction = (Float) animation.getAnimatedValue();
        fragment.onStepUpdate(fragment.currentStep, fraction);
        if (animation.getAnimatedFraction() >= 1.0f) {
            fragment.advance();
        }
    }
}
