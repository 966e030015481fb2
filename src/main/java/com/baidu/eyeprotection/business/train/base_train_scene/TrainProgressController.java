/*
 * Drives the training screen's progress bar, made of a ring showing completion, a step label and a
 * sound toggle, animated through tasks on the scene's shared scheduler. The constructor registers
 * a 5 s delay and a 1 s slide-out. When the slide-out expires it clears started, and a later
 * start() registers slide-in, delay and slide-out again. The sound button is enabled when the
 * slide-in expires and disabled when the delay expires.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.timing.TimedTask;
import com.baidu.eyeprotection.base.timing.TimeEngine;
import com.baidu.eyeprotection.common_ui.ArcProgressView;
import com.baidu.eyeprotection.common_ui.CheckImageView;
import com.baidu.eyeprotection.core.SoundPlayer;

class TrainProgressController {

    private TimeEngine scheduler;
    private ArcProgressView progressView;
    private CheckImageView soundButton;
    private View contentView;

    /**
     * True while the bar's slide cycle is registered. It is set by the constructor and start() and
     * cleared only by SlideOutTask.onExpire, so start() is ignored until the bar has slid away.
     */
    private boolean started = false;

    TrainProgressController(ViewGroup progressLayout, TimeEngine scheduler) {
        this.scheduler = scheduler;
        progressView = (ArcProgressView) progressLayout.findViewById(R.id.ring_progress);
        soundButton = (CheckImageView) progressLayout.findViewById(R.id.sound_btn);
        soundButton.setChecked(!SoundPlayer.isMuted());
        soundButton.setOnCheckedChangeListener(new SoundToggleListener(this));
        contentView = progressLayout;
        setProgress(0);
        started = true;
        scheduler.addTask(TrainProgressController.class.getName(), new DelayTask());
        scheduler.addTask(TrainProgressController.class.getName(), new SlideOutTask());
    }

    void start() {
        if (!started) {
            started = true;
            scheduler.addTask(TrainProgressController.class.getName(), new SlideInTask());
            scheduler.addTask(TrainProgressController.class.getName(), new DelayTask());
            scheduler.addTask(TrainProgressController.class.getName(), new SlideOutTask());
        }
    }

    void setProgress(float progress) {
        // Converts the fraction to degrees, truncated: for example, 0.25 gives 90 and 0.999 gives
        // 359.
        progressView.setSweepAngle((int) (360 * progress));
    }

    void setStepText(String text) {
        ((TextView) contentView.findViewById(R.id.train_step_text)).setText(text);
    }

    private class SlideInTask implements TimedTask {

        private long elapsed = 0;

        @Override
        public void onStart() {

        }

        @Override
        public long elapse(long delta, long now) {
            elapsed += delta;
            int distance = -contentView.getHeight();
            // At 0 ms the bar sits one height above its place and at 1000 ms it sits at 0; with a
            // height of 200 px, 500 ms gives -200 + 100 = -100.
            contentView.setTranslationY(distance - distance * (elapsed / 1000.0f));
            return delta;
        }

        @Override
        public boolean isPending() {
            return elapsed >= 1000;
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
            soundButton.setEnabled(true);
        }
    }

    private class DelayTask implements TimedTask {
        private long elapsed = 0;

        @Override
        public void onStart() {

        }

        @Override
        public long elapse(long delta, long now) {
            elapsed += delta;
            return delta;
        }

        @Override
        public boolean isPending() {
            // Only counts deltas; it expires once 5000 ms of scheduler time have reached it.
            return elapsed >= 5000;     // After 5 seconds.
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
            // Disables the sound toggle when the delay ends; SlideInTask re-enables it.
            soundButton.setEnabled(false);
        }
    }

    private class SlideOutTask implements TimedTask {
        private long elapsed = 0;

        @Override
        public void onStart() {

        }

        @Override
        public long elapse(long delta, long now) {
            elapsed += delta;
            // Moves the bar up linearly by its height; with a height of 200 px, 500 ms gives -100
            // and 1000 ms gives -200.
            contentView.setTranslationY(-(elapsed / 1000.0f) * contentView.getHeight());
            return delta;
        }

        @Override
        public boolean isPending() {
            return elapsed >= 1000;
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
            // Lets start() register a new slide-in cycle, for example on the next tap on the
            // training area.
            started = false;
        }
    }
}
