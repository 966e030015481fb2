/*
 * Runs the timed close-eye exercise. FadeTicker first fades the seed image over 500 time units and
 * then registers three repeating tasks on the inherited scheduler. Those tasks grow the flower and
 * end the scene, pulse the vibrator and switch the warning views. The detector callbacks in
 * EyeDetectionHandler write eyeDetected and eyesClosed, and the tasks read both flags on every
 * tick. start launches detection once; stop and pause halt detection and the missing-eyes sound.
 * The scene ends by reporting TrainEvent 4 if the flower finished, or 3 if growTime reached 60000
 * first.
 */
package com.baidu.eyeprotection.business.train.close_eye_blink;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.timing.TimedTask;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainingScene;
import com.baidu.eyeprotection.common_ui.FlowerView;
import com.baidu.eyeprotection.common_ui.SVGDispView;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;
import com.baidu.eyeprotection.util.event.EventListener;

/**
 * 训练场景
 */
class CloseEyeTrainScene extends TrainingScene {
    private FlowerView flowerView;
    private View faceWarningView;
    private View growRemindView;
    private SVGDispView flowerSeedView;
    private EyeDetectionHandler eyeListener;

    /**
     * Stays false until the detector delivers a positive result, so the flower does not grow
     * before then.
     */
    private boolean eyeDetected = false;
    private boolean eyesClosed = false;
    /**
     * Sum of every current value passed to GrowTicker; it advances even while no eyes are seen.
     */
    private long growTime = 0;

    /**
     * 眼睛跟踪时，花朵生长情况
     */
    private class GrowTicker implements TimedTask {

        @Override
        public long elapse(long current, long tick) {
            // Time is added before the detection check, so the 60000 limit counts ticks with and
            // without eyes, while the flower animates only on ticks with eyes.
            growTime += current;
            if (eyeDetected) {
                flowerView.updateAnimation(current, !eyesClosed);
                // True only when this tick crossed a multiple of 300. For example, growTime 590 to
                // 610 with current 20 gives 610 mod 300 = 10 < 20, so progress updates; 610 to 630
                // gives 30 < 20, so it does not.
                if (growTime - (growTime / 300) * 300 < current) {
                    updateProgress(growTime, 60000F);
                }
            }
            return current;
        }

        @Override
        public void onStart() {
        }

        @Override
        public boolean isPending() {
            // Done when the flower reports finished or growTime reaches 60000; isExpired returns
            // the same condition.
            return flowerView.isFinished() || growTime >= 60000;
        }

        @Override
        public boolean isExpired() {
            return isPending();
        }

        @Override
        public void onExpire() {
            // 开花或时间到了之后要震动提醒
            vibrator.vibrate(500);
            // If the flower finished on the same tick that growTime hit 60000, the success event 4
            // still wins; both events carry growTime as the duration.
            if (flowerView.isFinished()) {
                // 超时前开花直接成功
                listener.onReport(new TrainEvent(4).setDuration(growTime));
            } else {
                listener.onReport(new TrainEvent(3).setDuration(growTime));
            }
        }

        @Override
        public void onPending() {
        }
    };

    /**
     * 眼睛跟踪时间，每隔一段时间震动一下
     */
    private class VibrationTicker implements TimedTask {
        private long elapsed;
        private long lastVibrate;

        @Override
        public long elapse(long current, long tick) {
            elapsed += current;
            // lastVibrate starts at 0, so with ticks of 1000 the pulses fall at elapsed 3000, 6000
            // and so on.
            if (elapsed - lastVibrate >= 3000) {
                vibrator.vibrate(50);
                lastVibrate = elapsed;
            }
            return current;
        }

        @Override
        public void onStart() {

        }

        @Override
        public boolean isPending() {
            // Never pending or expired, so this task keeps running for as long as the scheduler
            // keeps it.
            return false;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public void onExpire() {
        }

        @Override
        public void onPending() {
        }

    };

    /**
     * 根据眼睛检测结果显示和隐藏警告界面
     */
    private class EyeVisibilityTicker implements TimedTask {

        @Override
        public void onStart() {
        }

        /**
         * Each tick applies the latest flags: the face warning shows when no eyes are seen, the
         * grow reminder shows when eyes are seen but open, and both hide when eyes are closed.
         */
        @Override
        public long elapse(long current, long tick) {
            // 有眼睛 且 闭合
            if (eyeDetected && eyesClosed) {
                faceWarningView.setVisibility(View.GONE);
                growRemindView.setVisibility(View.GONE);
            }
            // 只有眼睛
            else if (eyeDetected) {
                faceWarningView.setVisibility(View.GONE);
                growRemindView.setVisibility(View.VISIBLE);
            }
            // 无眼睛
            else {
                faceWarningView.setVisibility(View.VISIBLE);
                growRemindView.setVisibility(View.GONE);
            }
            return current;
        }

        @Override
        public boolean isPending() {
            return false;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public void onExpire() {
        }

        @Override
        public void onPending() {
        }

    }

    private class FadeTicker implements TimedTask {
        private static final long FADE_DURATION = 500;
        private long elapsed;

        @Override
        public void onStart() {
        }

        @Override
        public long elapse(long current, long tick) {
            elapsed += current;
            // Opacity falls linearly with elapsed time; at elapsed 250 it is 1 - 250/500 = 0.5.
            float opacity = 1.0F - (elapsed / (float) FADE_DURATION);
            flowerSeedView.setAlpha(opacity);
            return current;
        }

        @Override
        public boolean isPending() {
            return elapsed >= FADE_DURATION;
        }

        @Override
        public boolean isExpired() {
            return isPending();
        }

        /**
         * The three tasks start only after the fade, so growTime counts from the moment the seed
         * has faded; each is keyed by its class name.
         */
        @Override
        public void onExpire() {
            scheduler.addTask(VibrationTicker.class.getName(), new VibrationTicker());
            scheduler.addTask(GrowTicker.class.getName(), new GrowTicker());
            scheduler.addTask(EyeVisibilityTicker.class.getName(), new EyeVisibilityTicker());
        }

        @Override
        public void onPending() {
        }

    }

    /**
     * eyesClosed follows the detector's start and stop callbacks, not onResult, while eyeDetected
     * follows onResult.
     */
    private class EyeDetectionHandler implements EventListener {
        /**
         * 监测开始
         */
        @Override
        public void onStart() {
            eyesClosed = false;
        }

        /**
         * 一次检测结束
         */
        @Override
        public void onResult(boolean result) {
            // Every negative result plays the missing-eyes sound again.
            eyeDetected = result;
            if (!eyeDetected) {
                SoundPlayer.play(SoundEffect.CantDetectEyes);
            }
        }

        @Override
        public void onStop() {
            eyesClosed = true;
        }
    }

    CloseEyeTrainScene(ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep, ViewGroup finishView,
            ViewGroup failedView, TrainSession session, Activity activity) {
        super(floatBar, guideStep, trainStep, finishView, failedView, activity);

        // The views come from trainStep, so the scene layout must contain the flower,
        // face_warning, grow_remind and flower_seed ids.
        flowerView = (FlowerView) trainStep.findViewById(R.id.flower);
        faceWarningView = trainStep.findViewById(R.id.face_warning);
        growRemindView = trainStep.findViewById(R.id.grow_remind);

        flowerSeedView = (SVGDispView) trainStep.findViewById(R.id.flower_seed);
        flowerSeedView.setSVG(session.openSeedSvg());
        flowerView.loadAnimation(session.openFlowerSvg(), true);
        flowerView.initTree();
        eyeListener = new EyeDetectionHandler();
        // 淡化花朵播种动画
        scheduler.addTask(FadeTicker.class.getName(), new FadeTicker());
        // 设置步骤文字显示
        if (session.isFullTrain()) {
            setStepText("2/4");
        }
    }

    @Override
    public void start() {
        // The started guard keeps a second call from restarting the detector; if the detector
        // fails to start, eyeDetected is set false so the warning shows and the flower stays
        // still.
        if (!started) {
            super.start();
            // 开始检测眼睛是否可见，可见时花朵开始生长
            if (!AppUtils.getBlinkDetector().start(eyeListener, 2, 10)) {
                eyeDetected = false;
            }
        }
    }

    @Override
    public void stop() {
        // Detection and the missing-eyes sound both stop after the base stop has run.
        super.stop();
        SoundPlayer.stopSound(SoundEffect.CantDetectEyes);
        AppUtils.getBlinkDetector().stop();
    }

    @Override
    public void pause() {
        super.pause();
        // 暂停时要停止眼睛的检测。
        AppUtils.getBlinkDetector().stop();
        SoundPlayer.stopSound(SoundEffect.CantDetectEyes);
        // Both hint views are hidden so that neither stays on screen while the scene is paused.
        faceWarningView.setVisibility(View.GONE);
        growRemindView.setVisibility(View.GONE);
    }
}
