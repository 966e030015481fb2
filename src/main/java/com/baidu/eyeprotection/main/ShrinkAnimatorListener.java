/*
 * Turns the end of a CheckFragment's shrink animation into a failed check: the blink detector is
 * stopped, then the fragment shows RETRY, unless the animation was cancelled first.
 */
package com.baidu.eyeprotection.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.baidu.eyeprotection.core.AppUtils;

/**
 * When the eyeball has shrunk away (not when the shrink is cancelled), the check failed: the
 * camera is released and a retry is offered.
 */
class ShrinkAnimatorListener extends AnimatorListenerAdapter {
    final CheckFragment fragment;
    /**
     * Android calls onAnimationEnd after onAnimationCancel as well; this flag, never reset, makes
     * that end a no-op.
     */
    private boolean cancelled = false;

    ShrinkAnimatorListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            AppUtils.getBlinkDetector().stop();
            fragment.setState(CheckFragment.State.RETRY);
        }
    }
}
