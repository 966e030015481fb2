/*
 * Drives a FlowerView's opening: each animator frame passes the current Float value as progress
 * for the segment named "flower" plus the view's openCount, then invalidates the view so it
 * redraws.
 */
package com.baidu.eyeprotection.common_ui;

import android.animation.ValueAnimator;

class FlowerViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final FlowerView flowerView;

    FlowerViewAnimatorListener(FlowerView flowerView) {
        this.flowerView = flowerView;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float) animation.getAnimatedValue()).floatValue();
        this.flowerView.animation.setProgress("flower" + this.flowerView.openCount, fraction);
        flowerView.invalidate();
    }
}
