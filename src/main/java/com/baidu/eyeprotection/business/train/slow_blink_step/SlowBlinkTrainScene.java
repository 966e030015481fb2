/*
 * Runs the slow-blink training on the inherited scheduler with two tasks plus blink-detector
 * callbacks. MainTrainTask adds up elapsed time and drives the Eye cue from it. It also updates
 * progress and starts a 500 ms fade of the eye after two cues. The task ends when the flower is
 * fully opened or 60 s pass, and it then reports a TrainEvent. TrainBlinkListener opens one flower
 * per detection and records detection results in blinkOk. FaceWarningTask reads blinkOk and the
 * gap between cues and opened flowers to pick which hint to show.
 */
package com.baidu.eyeprotection.business.train.slow_blink_step;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.timing.TimedTask;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainingScene;
import com.baidu.eyeprotection.common_ui.FlowerView;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.event.EventListener;

class SlowBlinkTrainScene extends TrainingScene {

    private FlowerView flowerView;
    /**
     * Starts true. It is set false when the detector fails to start and afterwards mirrors each
     * onResult.
     */
    private boolean blinkOk = true;
    /**
     * Milliseconds summed by MainTrainTask. It feeds the eye cue, progress, the 60 s limit and the
     * reported duration.
     */
    private long elapsedTime = 0;
    private Eye eyeView;
    private TrainBlinkListener blinkListener = new TrainBlinkListener();
    private Vibrator vibrator2;

    private View faceWarningView;
    private View blinkRemindView;


    SlowBlinkTrainScene(ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep, ViewGroup finishView, ViewGroup failedView, TrainSession ts, Activity activity) {
        super(floatBar, guideStep, trainStep, finishView, failedView, activity);
        flowerView = (FlowerView) trainStep.findViewById(R.id.flower);
        vibrator2 = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        eyeView = (Eye) trainStep.findViewById(R.id.slow_eye_ico);
        // Must come before any scheduler tick, because Eye vibrates on each toggle; it also zeroes
        // the Eye counters.
        eyeView.setVibrator(vibrator2);
        flowerView.loadAnimation(ts.openFlowerSvg(), true);
        int[] colors = ts.getFlowerColors();
        // One property per color, numbered from 1. For example, three colors set flowerColor1,
        // flowerColor2 and flowerColor3.
        for (int i = 0; i < colors.length; i++) {
            flowerView.setProperty("flowerColor" + (i + 1), colors[i]);
        }

        faceWarningView = trainStep.findViewById(R.id.face_warning);
        blinkRemindView = trainStep.findViewById(R.id.blink_remind);

        eyeView.setVisibility(View.VISIBLE);
        eyeView.setAlpha(1.0f);
        // Each task is keyed by a name; MainTrainTask later adds FadeOutTask under its class name.
        scheduler.addTask("main task", new MainTrainTask());
        scheduler.addTask(FaceWarningTask.class.getName(), new FaceWarningTask());

        // The "3/4" step label appears only in a full training.
        if (ts.isFullTrain()) {
            setStepText("3/4");
        }
    }

    @Override
    public void start() {
        // Only runs while started is false, so a later start() neither restarts the base nor
        // restarts detection.
        if (!started) {
            super.start();
            if (!AppUtils.getBlinkDetector().start(blinkListener, 2, 10)) {
                // detection could not be started: show the face warning
                blinkOk = false;
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        AppUtils.getBlinkDetector().stop();
    }

    @Override
    public void stop() {
        super.stop();

        AppUtils.getBlinkDetector().stop();
        // Hides the hints and the eye after detection stops, so none of them stays on screen.
        blinkRemindView.setVisibility(View.GONE);
        faceWarningView.setVisibility(View.GONE);
        eyeView.setVisibility(View.GONE);
    }

    /**
     * Never pending or expired, so it keeps refreshing hints for as long as the scheduler ticks
     * it.
     */
    private class FaceWarningTask implements TimedTask {

        @Override
        public void onStart() {

        }

        /**
         * @param delta
         *            elapsed time since last call
         */
        @Override
        public long elapse(long delta, long duration) {

            // refresh the hints about every 300 ms
            if (duration - (duration / 300) * 300 < delta) {
                // The refresh test passes only when this tick crossed a 300 ms boundary. For
                // example, duration 610 with delta 16 gives 10 < 16 and refreshes, while duration
                // 630 gives 30 and skips.
                if (!blinkOk) {
                    faceWarningView.setVisibility(View.VISIBLE);
                    blinkRemindView.setVisibility(View.INVISIBLE);
                } else if (eyeView.getInstructionBlinkCount() - flowerView.getOpenCount() != 3) {
                    // The reminder shows only when the cues are exactly 3 ahead of the opened
                    // flowers. For example, 5 cues and 2 flowers show it, but a gap of 4 hides it
                    // again.
                    faceWarningView.setVisibility(View.INVISIBLE);
                    blinkRemindView.setVisibility(View.INVISIBLE);
                } else {
                    faceWarningView.setVisibility(View.INVISIBLE);
                    blinkRemindView.setVisibility(View.VISIBLE);
                }
            }

            return delta;
        }

        @Override
        public boolean isPending() {
            return false;
        }

        @Override
        public void onPending() {

        }

        @Override
        public void onExpire() {

        }

        @Override
        public boolean isExpired() {
            return false;
        }
    }

    private class TrainBlinkListener implements EventListener {
        @Override
        public void onStart() {
            // Each detection start opens at most one flower. The open count is what
            // FaceWarningTask compares against and what onExpire reports.
            if (!flowerView.isFullyOpened()) {
                // activate flower open animation if it is not fully opened
                flowerView.openNextFlower();
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onResult(boolean success) {
            // A later success clears the face warning, and a failure brings it back on the next
            // hint refresh.
            blinkOk = success;
        }
    }

    private class FadeOutTask implements TimedTask {
        private long fadeElapsed = 0;

        @Override
        public void onStart() {

        }

        /**
         * @param delta
         *            elapsed time since last call
         */
        @Override
        public long elapse(long delta, long duration) {
            // Alpha falls linearly from 1 toward 0 over 500 ms; for example, 250 ms gives 0.5.
            fadeElapsed += delta;
            eyeView.setAlpha(1 - ((float) fadeElapsed / 500));
            return delta;
        }

        @Override
        public boolean isPending() {
            // Both pending and expired turn true once 500 ms have accumulated.
            return fadeElapsed >= 500;
        }

        @Override
        public void onPending() {

        }

        @Override
        public void onExpire() {

        }

        @Override
        public boolean isExpired() {
            return isPending();
        }
    }

    private class MainTrainTask implements TimedTask {

        private boolean triggered = false;

        @Override
        public void onStart() {

        }

        /**
         * @param delta
         *            elapsed time since last call
         */
        @Override
        public long elapse(long delta, long duration) {

            elapsedTime += delta;
            // Integer seconds, so 3999 ms counts as 3 and the eye changes only on whole seconds.
            eyeView.updateBlinkImage((int) (elapsedTime / 1000));

            // update the progress about every 300 ms
            if (elapsedTime - (elapsedTime / 300) * 300 < delta) {
                // Progress is measured against the 60 000 ms limit.
                updateProgress(elapsedTime, 60000.0F);
            }
            // The triggered flag adds the fade only once. With Eye's timing, the second cue
            // completes at 8 s.
            if (eyeView.getInstructionBlinkCount() == 2 && !triggered) {
                scheduler.addTask(FadeOutTask.class.getName(), new FadeOutTask());
                triggered = true;
            }
            return delta;
        }

        @Override
        public boolean isPending() {
            // Ends at whichever comes first, a fully opened flower or 60 s.
            return flowerView.isFullyOpened() || elapsedTime >= 60000L;
        }

        @Override
        public void onPending() {

        }

        @Override
        public void onExpire() {

            vibrator2.vibrate(500);
            TrainEvent te;
            // Event 4 is used when any flower opened, otherwise event 3. Both carry the
            // opened-flower count and the elapsed milliseconds.
            if (flowerView.getOpenCount() != 0) {
                te = new TrainEvent(4);
            } else {
                te = new TrainEvent(3);
            }
            te.setStep(flowerView.getOpenCount())
                    .setDuration(elapsedTime);
            listener.onReport(te);
        }

        @Override
        public boolean isExpired() {
            return isPending();
        }
    }

}
