/*
 * Update callback for the eyeball ValueAnimator: each frame moves the view, then checks for
 * success or timeout against animationStartTime.
 */
package com.baidu.eyeprotection.main;

import android.animation.ValueAnimator;

import com.baidu.eyeprotection.core.AppUtils;

/**
 * Swings the eyeball 0 to 90 dp. Once eyes have been found (after the first 2 s), the check
 * succeeds as the eyeball passes the middle; with no eyes by 6 s it gives up.
 */
class EyeballUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CheckFragment fragment;

    EyeballUpdateListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Once success has been recorded, idle makes any later frame return without acting.
        if (fragment.idle) {
            return;
        }
        float offset = (Float) animation.getAnimatedValue();
        // The animated value is in dp and is converted to pixels on every frame.
        fragment.eyeballView.setTranslationX(AppUtils.dpToPx(fragment.getActivity(), offset));
        long elapsed = System.currentTimeMillis() - fragment.animationStartTime;
        // Success needs the user's agreement, at least 2000 ms elapsed and an offset within 5 of
        // 45; for example, 43 passes and 50 does not. idle is set before cancel.
        if (fragment.userAgreed && elapsed >= 2000 && Math.abs(offset - 45) < 5) {
            fragment.idle = true;
            animation.cancel();
            fragment.setState(CheckFragment.State.SUCESS);
        } else if (elapsed >= 6000) {
            fragment.stopEyeballAnimation(true);
        }
    }
}
