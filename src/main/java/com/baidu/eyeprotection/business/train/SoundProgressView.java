/*
 * Shows and hides the dock with ViewPropertyAnimator and schedules the hide on TrainView's
 * handler.
 */
package com.baidu.eyeprotection.business.train;

import android.view.View;

/**
 * TrainView's dock with the progress ring and the sound button: show() brings it in, and it
 * slides up out of sight 5 s after the last show().
 */
class SoundProgressView {
    final View dock;
    final TrainView view;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Moving up by its own height leaves the dock fully above its laid-out position.
            dock.animate().translationY(-dock.getHeight()).setDuration(1000).start();
        }
    };

    SoundProgressView(View dock, TrainView view) {
        this.dock = dock;
        this.view = view;
    }

    void show() {
        // Dropping the pending hide first means each show restarts the 5 s countdown instead of
        // stacking several hides.
        view.handler.removeCallbacks(hideTask);
        dock.animate().translationY(0).setDuration(1000).start();
        view.handler.postDelayed(hideTask, 5000);
    }
}
