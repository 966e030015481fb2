/*
 * Runs the eye-movement training screen, where a leaf view moves by a progress ratio while the
 * blink detector tracks the user's eyes. Timed tasks on the inherited scheduler share elapsedTime,
 * trainTime and eyeOpen. FlowersFadeToLeaf cross-fades the potted flowers into the leaf and then
 * adds the warning tasks. MoveTimer advances both clocks and the leaf, and LeafFadeToFlowers
 * cross-fades back and reports the outcome. trainTime grows only while eyeOpen is true, so closed
 * or undetected eyes stall the leaf while the 55 s progress bar keeps running.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.timing.TimedTask;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainEvent;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainingScene;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.event.EventListener;

class EyesMovingScene extends TrainingScene {
    /**
     * Read by EyesMovingSizer, which sets its ranges from the container size.
     */
    Leaf leaf;
    private boolean eyeOpen  = true;
    /**
     * Wall-clock milliseconds of scene time, summed by MoveTimer; drives the progress bar and the
     * warning timings.
     */
    private long elapsedTime = 0L;
    /**
     * Milliseconds counted only while eyeOpen is true; 42000 of them complete the movement.
     */
    private long trainTime   = 0L;
    private EyesMovingScene.EyeStateListener eyeListener = new EyesMovingScene.EyeStateListener();
    private TrainSession trainInfo;
    private Context      context;
    private View           warningFace;
    private PottedFlowers  pottedFlowers;

    public EyesMovingScene(
            ViewGroup floatBarLayout,
            ViewGroup guideLayout,
            ViewGroup sceneLayout,
            ViewGroup finishLayout,
            ViewGroup failedLayout,
            TrainSession trainSession, final Activity activity) {
        super(floatBarLayout, guideLayout, sceneLayout, finishLayout, failedLayout, activity);
        this.trainInfo = trainSession;
        context = activity;

        leaf = (Leaf) sceneLayout.findViewById(R.id.leaf);
        leaf.setImageBitmap(trainSession.getBitmap());

        // The leaf starts fully transparent; FlowersFadeToLeaf raises its alpha while lowering the
        // flowers' alpha.
        leaf.setVisibility(View.VISIBLE);
        leaf.setAlpha(0);
        leaf.start();

        warningFace = sceneLayout.findViewById(R.id.face_warning);
        try {
            pottedFlowers = (PottedFlowers) sceneLayout.findViewById(R.id.potted_flowers);
            pottedFlowers.loadAnimation(trainSession.openFlowerSvg());
            pottedFlowers.setFlowerColors(trainSession.getFlowerColors());
            pottedFlowers.setFlowerCount(trainSession.getStep());
            pottedFlowers.applyFlowerSettings();
            pottedFlowers.setVisibility(View.VISIBLE);
            pottedFlowers.setAlpha(1);
        } catch (Exception ex) {
            // the potted flowers are optional; the scene runs without them
        }
        // Registered in this order under one name: fade in the leaf, run the movement clock, fade
        // back to the flowers.
        scheduler.addTask("main scene", new EyesMovingScene.FlowersFadeToLeaf());
        scheduler.addTask("main scene", new EyesMovingScene.MoveTimer());
        scheduler.addTask("main scene", new EyesMovingScene.LeafFadeToFlowers());
        // Posted rather than run now so the container's width and height are read after layout;
        // before layout both are 0.
        new Handler().post(new EyesMovingSizer(this,sceneLayout));

        if (this.trainInfo.isFullTrain()){
            setStepText("4/4");
        }
    }

    @Override
    public void start() {
        if (!started) {
            super.start();
            // If the detector fails to start, eyeOpen is forced false, so trainTime does not grow
            // and the blinker shows the warning face.
            if (!AppUtils.getBlinkDetector().start(this.eyeListener, 2, 10)) {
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
        // Hides the warning face, which EyeWarningBlinker may have left visible.
        this.warningFace.setVisibility(View.GONE);
    }

    /**
     * Shows a centered toast once elapsedTime reaches 21 s; elapse passes the tick through
     * unchanged.
     */
    private class RotateWarningCondition implements TimedTask {
        public long elapse(long l, long l1) {
            return l;
        }

        public void onStart() {
        }

        public boolean isPending() {
            return EyesMovingScene.this.elapsedTime >= 21000L;
        }

        public boolean isExpired() {
            return this.isPending();
        }

        public void onExpire() {
            Toast toast = Toast.makeText(EyesMovingScene.this.context, R.string.toast_eye_move_rotate, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        public void onPending() {
        }
    }

    /**
     * Every 500 ms of scene time, shows the warning face while eyes are not detected and hides it
     * otherwise; e.g. with lastBlinkTime 1000, a tick reaching 1510 updates visibility and moves
     * lastBlinkTime to 1510.
     */
    private class EyeWarningBlinker implements TimedTask {
        private long lastBlinkTime = 0L;

        public long elapse(long l, long l1) {
            if (EyesMovingScene.this.elapsedTime - this.lastBlinkTime >= 500L) {
                this.lastBlinkTime = EyesMovingScene.this.elapsedTime;
                EyesMovingScene.this.warningFace.setVisibility(EyesMovingScene.this.eyeOpen ? View.INVISIBLE : View.VISIBLE);
            }

            return l;
        }

        public void onStart() {
        }

        public boolean isPending() {
            return EyesMovingScene.this.trainTime > 44000L || EyesMovingScene.this.elapsedTime > 55000L;
        }

        public boolean isExpired() {
            return this.isPending();
        }

        public void onExpire() {
        }

        public void onPending() {
        }
    }

    /**
     * Cross-fades from leaf back to flowers over 2000 ms of ticks, e.g. after 500 ms the leaf
     * alpha is 0.75 and the flowers 0.25, then reports the result.
     */
    private class LeafFadeToFlowers implements TimedTask {
        private float accumulatedTime = 0.0F;

        public long elapse(long l, long l1) {
            this.accumulatedTime = this.accumulatedTime + (float) l;
            float ratio = this.accumulatedTime / 2000.0F;
            leaf.setAlpha(1.0F - ratio);
            EyesMovingScene.this.pottedFlowers.setAlpha(ratio);
            return l;
        }

        public void onStart() {
        }

        public boolean isPending() {
            return this.accumulatedTime >= 2000.0F;
        }

        public boolean isExpired() {
            return this.isPending();
        }

        public void onExpire() {
            // trainTime below 42000 means the movement did not reach its full count; that reports
            // event 3 with the duration, otherwise event 4 also carries the session's step.
            if (EyesMovingScene.this.trainTime < 42000L) {
                EyesMovingScene.this.listener.onReport((new TrainEvent(3)).setDuration(EyesMovingScene.this.elapsedTime));
            } else {
                EyesMovingScene.this.listener.onReport((new TrainEvent(4)).setDuration(EyesMovingScene.this.elapsedTime).setStep(EyesMovingScene.this.trainInfo.getStep()));
            }

        }

        public void onPending() {
        }
    }

    /**
     * Mirror of LeafFadeToFlowers: the flowers fade out and the leaf fades in over 2000 ms.
     */
    private class FlowersFadeToLeaf implements TimedTask {
        private float accumulatedTime = 0.0F;

        public long elapse(long l, long l1) {
            this.accumulatedTime = this.accumulatedTime + (float) l;
            float ratio = this.accumulatedTime / 2000.0F;
            EyesMovingScene.this.pottedFlowers.setAlpha(1.0F - ratio);
            leaf.setAlpha(ratio);
            return l;
        }

        public void onStart() {
        }

        public boolean isPending() {
            return this.accumulatedTime >= 2000.0F;
        }

        public boolean isExpired() {
            return this.isPending();
        }

        /**
         * The eye warning and rotate toast tasks are created only here, so neither exists during
         * the opening fade.
         */
        public void onExpire() {
            EyesMovingScene.this.scheduler.addTask(EyesMovingScene.EyeWarningBlinker.class.getName(), new EyesMovingScene.EyeWarningBlinker());
            EyesMovingScene.this.scheduler.addTask(EyesMovingScene.RotateWarningCondition.class.getName(), new EyesMovingScene.RotateWarningCondition());
        }

        public void onPending() {
        }
    }

    /**
     * Advances both clocks each tick and moves the leaf; finishes when the eyes have been open 42
     * s or 55 s of scene time have passed.
     */
    private class MoveTimer implements TimedTask {
        public long elapse(long l, long l1) {
            EyesMovingScene.this.elapsedTime = EyesMovingScene.this.elapsedTime + l;
            // refresh the progress bar once per 300 ms boundary
            if (EyesMovingScene.this.elapsedTime - EyesMovingScene.this.elapsedTime / 300L * 300L < l) {
                EyesMovingScene.this.updateProgress(EyesMovingScene.this.elapsedTime, 55000.0F);
            }

            // training time only counts while the eyes are detected
            if (EyesMovingScene.this.eyeOpen) {
                EyesMovingScene.this.trainTime = EyesMovingScene.this.trainTime + l;
                // The leaf position is the share of the 42 s reached, e.g. 21000 ms gives 0.5.
                float ratio = (float) EyesMovingScene.this.trainTime / 42000.0F;
                leaf.update(0L, 0.0F, 0L, ratio);
            }

            return l;
        }

        public void onStart() {
        }

        public boolean isPending() {
            return EyesMovingScene.this.trainTime >= 42000L || EyesMovingScene.this.elapsedTime >= 55000L;
        }

        public boolean isExpired() {
            return this.isPending();
        }

        public void onExpire() {
        }

        public void onPending() {
        }
    }

    /**
     * Receives detector results; each onResult overwrites eyeOpen, which MoveTimer and
     * EyeWarningBlinker read.
     */
    private class EyeStateListener implements EventListener {
        private EyeStateListener() {
        }

        public void onStart() {
        }

        public void onResult(boolean open) {
            EyesMovingScene.this.eyeOpen = open;
        }

        public void onStop() {
        }
    }
}
