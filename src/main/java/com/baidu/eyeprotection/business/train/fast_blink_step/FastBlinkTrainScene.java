/*
 * Runs the fast-blink training. EyeSwingAnimation advances the shared elapsedTime, swings the Eye
 * through repeated 6-second cycles and grows the Seed. EyeFadeIn and EyeBlinkIndicator read that
 * same clock for the eye's fade-in and the no-eyes warning. Blinks arrive through
 * SeedCountListener, whose onStart counts them and queues one seed tween each, while onResult
 * keeps eyeOpen current. When the swing task expires it reports event 4 if at least 15 blinks were
 * counted and event 3 otherwise, with the elapsed time as duration.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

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
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.event.EventListener;

class FastBlinkTrainScene extends TrainingScene {
    private Eye  eye;
    private Seed seed;
    private boolean eyeOpen       = true;
    /**
     * Blinks counted by SeedCountListener.onStart; 15 is the count onExpire compares against and
     * also the seed's number of growth stages.
     */
    private int  completedCount = 0;
    private long elapsedTime    = 0L;
    private FastBlinkTrainScene.SeedCountListener countListener = new FastBlinkTrainScene.SeedCountListener();
    private View   warningFace;

    public FastBlinkTrainScene(
            ViewGroup floatBarLayout,
            ViewGroup guideLayout,
            ViewGroup sceneLayout,
            ViewGroup finishLayout,
            ViewGroup failedLayout,
            TrainSession trainSession, Activity activity
    ) {
        super(floatBarLayout, guideLayout, sceneLayout, finishLayout, failedLayout, activity);

        eye = (Eye) sceneLayout.findViewById(R.id.fast_eye);
        // Close at every 0.125 of the swing and reopen 0.02 later.
        eye.setBlinkParams(R.drawable.ic_eye_open, R.drawable.ic_eye_close, 0.125F, 0.02F);
        eye.setVibrator((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE), 50L);
        warningFace = sceneLayout.findViewById(R.id.face_warning);

        try {
            seed = (Seed) sceneLayout.findViewById(R.id.seed);
            seed.setSVG(trainSession.openSeedSvg());
            // 15 tweens each add 1/15 of growth; a tween lasts 0.041666668 of timeRatio, which
            // with timeRatio = elapsedTime / 38000 is about 1583 ms.
            seed.configure(15, 0.041666668F);
        } catch (Exception ex) {
        }

        eye.setActivityContext(activity);
        eye.reset();
        eye.setVisibility(View.VISIBLE);
        eye.setAlpha(0.0F);
        seed.reset();
        warningFace.setVisibility(View.GONE);

        this.completedCount = 0;
        this.eyeOpen = true;
        this.elapsedTime = 0L;
        scheduler.addTask("main scene", new FastBlinkTrainScene.EyeSwingAnimation());
        scheduler.addTask(FastBlinkTrainScene.EyeFadeIn.class.getName(), new FastBlinkTrainScene.EyeFadeIn());
        scheduler.addTask(FastBlinkTrainScene.EyeBlinkIndicator.class.getName(), new FastBlinkTrainScene.EyeBlinkIndicator());

        if (trainSession.isFullTrain()){
            setStepText("1/4");
        }
    }

    @Override
    public void start() {
        if (!started) {
            super.start();
            // A failed detector start forces eyeOpen false, so EyeBlinkIndicator shows the warning
            // face.
            if (!AppUtils.getBlinkDetector().start(this.countListener, 2, 2)) {
                this.eyeOpen = false;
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
        this.warningFace.setVisibility(View.GONE);
    }

    /**
     * Drives one swing per 6000 ms of local time; onStart resets that local time and counts
     * cycles, and expiry needs at least six cycles plus a pending condition, with 38000 ms of
     * scene time as the overall cap.
     */
    private class EyeSwingAnimation implements TimedTask {
        final        double phase       = 3.7699111843077517D;
        final        double frequency   = 0.7853981633974483D;
        final        double startOffset     = -Math.cos(3.7699111843077517D);
        /**
         * startOffset makes easedSwing(0) equal 0, and since 4.5553093477052 equals phase +
         * frequency, scale makes easedSwing(1) equal 1.
         */
        final        double scale        = 1.0D / (startOffset + Math.cos(4.5553093477052D));
        private      long   elapsed       = 0L;
        private      int    cycles        = 0;

        private EyeSwingAnimation() {
        }

        // Eases the swing from 0 to 1 along a cosine segment over one cycle.
        private float easedSwing(float time) {
            // At time 0.5 the cosine is about -0.522, giving (-0.522 + 0.809) * 1.531 ≈ 0.44, so
            // the swing starts slowly and speeds up; values of 1 or more pass through unchanged.
            return time >= 1.0F ? time : (float) ((Math.cos((double) time * frequency + phase) + startOffset) * scale);
        }

        @Override
        public long elapse(long delta, long total) {
            FastBlinkTrainScene.this.elapsedTime += delta;
            this.elapsed += delta;
            float swing = this.easedSwing((float) this.elapsed / 6000.0F);
            // Seed tweens are timed in this 0..1 fraction of the 38 s scene, not in milliseconds.
            float timeRatio = (float) FastBlinkTrainScene.this.elapsedTime / 38000.0F;
            FastBlinkTrainScene.this.eye.update(0L, 0.0F, 0L, swing);
            FastBlinkTrainScene.this.seed.update(FastBlinkTrainScene.this.elapsedTime, timeRatio, this.elapsed, swing);
            // refresh the progress bar once per 300 ms boundary
            if (FastBlinkTrainScene.this.elapsedTime - FastBlinkTrainScene.this.elapsedTime / 300L * 300L < delta) {
                FastBlinkTrainScene.this.updateProgress(FastBlinkTrainScene.this.elapsedTime, 38000.0F);
            }

            return delta;
        }

        @Override
        public void onStart() {
            this.elapsed = 0L;
            ++this.cycles;
            // Each cycle starts the eye's thresholds from zero again.
            FastBlinkTrainScene.this.eye.resetAccumulated();
        }

        @Override
        public boolean isPending() {
            return this.elapsed >= 6000L || FastBlinkTrainScene.this.elapsedTime >= 38000L;
        }

        @Override
        public boolean isExpired() {
            return this.cycles >= 6 && this.isPending();
        }

        @Override
        public void onExpire() {
            // Fewer than 15 counted blinks report event 3, otherwise event 4; both carry the scene
            // time.
            if (FastBlinkTrainScene.this.completedCount < 15) {
                FastBlinkTrainScene.this.listener.onReport((new TrainEvent(3)).setDuration(FastBlinkTrainScene.this.elapsedTime));
            } else {
                FastBlinkTrainScene.this.listener.onReport((new TrainEvent(4)).setDuration(FastBlinkTrainScene.this.elapsedTime));
            }

        }

        @Override
        public void onPending() {
        }
    }

    private class EyeFadeIn implements TimedTask {
        @Override
        public long elapse(long delta, long total) {
            // E.g. 500 ms gives alpha 0.25; the task finishes at 2000 ms, when alpha reaches 1.
            FastBlinkTrainScene.this.eye.setAlpha((float) FastBlinkTrainScene.this.elapsedTime / 2000.0F);
            return delta;
        }

        @Override
        public void onStart() {
        }

        @Override
        public boolean isPending() {
            return FastBlinkTrainScene.this.elapsedTime >= 2000L;
        }

        @Override
        public boolean isExpired() {
            return this.isPending();
        }

        @Override
        public void onExpire() {
        }

        @Override
        public void onPending() {
        }
    }

    /**
     * Every 500 ms of scene time, shows the warning face while eyes are not detected; isPending
     * and isExpired always return false.
     */
    private class EyeBlinkIndicator implements TimedTask {
        private long lastBlinkTime = 0L;

        @Override
        public long elapse(long delta, long total) {
            if (FastBlinkTrainScene.this.elapsedTime - this.lastBlinkTime >= 500L) {
                this.lastBlinkTime = FastBlinkTrainScene.this.elapsedTime;
                FastBlinkTrainScene.this.warningFace.setVisibility(FastBlinkTrainScene.this.eyeOpen ? View.INVISIBLE : View.VISIBLE);
            }

            return delta;
        }

        @Override
        public void onStart() {
        }

        @Override
        public boolean isPending() {
            return false;
        }

        @Override
        public boolean isExpired() {
            return this.isPending();
        }

        @Override
        public void onExpire() {
        }

        @Override
        public void onPending() {
        }
    }

    private class SeedCountListener implements EventListener {
        private SeedCountListener() {
        }

        /**
         * Each call counts one blink and queues one seed growth step; Seed drops the request once
         * fully grown.
         */
        @Override
        public void onStart() {
            ++FastBlinkTrainScene.this.completedCount;
            FastBlinkTrainScene.this.seed.addAnimation();
        }

        @Override
        public void onResult(boolean open) {
            FastBlinkTrainScene.this.eyeOpen = open;
        }

        @Override
        public void onStop() {
        }
    }
}
