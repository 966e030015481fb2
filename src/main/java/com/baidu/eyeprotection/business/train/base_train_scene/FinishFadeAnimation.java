/*
 * Fades in and slides TrainFinishScene's content over 500 ms as a task on that scene's scheduler.
 * Each tick sets both values from the total elapsed time, and the task is pending and expired
 * together once 500 ms have passed.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import com.baidu.eyeprotection.base.timing.TimedTask;

class FinishFadeAnimation implements TimedTask {
    private long elapsed;

    final TrainFinishScene scene;
    FinishFadeAnimation(TrainFinishScene scene) {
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
        // Progress fraction: for example, 250 ms gives alpha 0.5 and half of slideDistance.
        float p = elapsed / 500.0f;
        scene.contentView.setAlpha(p);
        scene.contentView.setTranslationY(p * scene.slideDistance);
        return delta;
    }
}
