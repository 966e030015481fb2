/*
 * Fades in GuideScene's layout over 500 ms on the scene's scheduler, recomputing from the total
 * elapsed time on each tick. It finishes, both pending and expired, once 500 ms have passed.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import com.baidu.eyeprotection.base.timing.TimedTask;

class GuideFadeAnimation implements TimedTask {
    final GuideScene scene;
    private long elapsed;

    GuideFadeAnimation(GuideScene scene) {
        this.scene = scene;
        this.elapsed = 0;
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean isPending() {
        return elapsed >= 500;      // 0.5 秒
    }

    @Override
    public boolean isExpired() {
        return isPending();
    }

    @Override
    public void onPending() {
    }

    @Override
    public void onExpire() {
    }

    @Override
    public long elapse(long delta, long elapsed) {
        this.elapsed = elapsed;
        float p = elapsed / 500.0f;
        // The whole layout fades but only the text block slides; at 250 ms alpha is 0.5 and the
        // text sits at half of slideDistance.
        scene.rootView.setAlpha(p);
        scene.guideTextLayout.setTranslationY(p * scene.slideDistance);
        return delta;
    }
}
