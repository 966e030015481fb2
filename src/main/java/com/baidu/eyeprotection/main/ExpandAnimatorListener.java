/*
 * Sets a Cuctus view's height on each animation frame and sets its state to 0 once the animation
 * fraction reaches 1.
 */
package com.baidu.eyeprotection.main;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final Cuctus cuctus;

    ExpandAnimatorListener(Cuctus cuctus) {
        this.cuctus = cuctus;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Math.abs makes negative values grow the view too: a value of -40 with a base height of
        // 120 gives a height of 160.
        float value = Math.abs(((Float) animation.getAnimatedValue()).floatValue());

        ViewGroup.LayoutParams params = cuctus.getLayoutParams();
        params.height = (int) (value + cuctus.getBaseHeight());
        cuctus.setLayoutParams(params);

        if (animation.getAnimatedFraction() == 1.0f) {
            cuctus.state = 0;
        }
    }
}
