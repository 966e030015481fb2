/*
 * Runs the eyeball check: a timer slides the eyeball view sideways from a shared millisecond
 * counter while the blink detector feeds face results into faceFound. Success (limit 3) is
 * reported when the sweep crosses position 0.5 with a face found. The second timer task shrinks
 * the eyeball toward the 8000 ms mark and reports failure (limit 4) when it expires. start
 * launches the timer and the detector together; pause stops the detector, resets the timer and
 * zeroes the counter.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TickerFactory;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.base.timing.TimeEngine;
import com.baidu.eyeprotection.base.timing.TimedTask;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.FloatMath;
import com.baidu.eyeprotection.util.event.EventListener;

/**
 * 检测眼球范围检测状态，执行过程中的UI状态的逻辑
 */
class CheckingStage implements Reporter<CheckState> {
    private View eyeball;
    private TimeEngine timer = TickerFactory.createTicker();
    /**
     * Both timer tasks add every delta they receive to this counter, and FaceListener reads it;
     * pause sets it back to 0.
     */
    private long elapsedMs = 0;
    /**
     * Written only by FaceListener, and only once the counter reaches 2000.
     */
    private boolean faceFound = false;
    private FaceListener faceListener = new FaceListener();
    private Context context;
    private ReportListener<CheckState> callback;

    CheckingStage(View rootView, Context context) {
        this.context = context;
        TextView statusText = (TextView) rootView.findViewById(R.id.check_status_text);
        Button checkBtn = (Button) rootView.findViewById(R.id.check_button);
        View infoBtn = rootView.findViewById(R.id.info_button);
        View eyeBallView = rootView.findViewById(R.id.eyeball);

        // Checking UI keeps the normal button label but disables the button so it cannot be
        // clicked during the check.
        statusText.setText(R.string.check_status_ing);
        statusText.setTextColor(context.getResources().getColor(R.color.text_C1));
        checkBtn.setText(R.string.check_btn_normal_text);
        checkBtn.setEnabled(false);
        checkBtn.setVisibility(View.VISIBLE);
        infoBtn.setVisibility(View.INVISIBLE);

        eyeBallView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeballcircle));
        eyeBallView.setScaleX(1);
        eyeBallView.setScaleY(1);
        eyeBallView.setTranslationX(0);
        this.eyeball = eyeBallView;

        // Both tasks share elapsedMs: the move task decides success, and the check task shrinks
        // the eyeball and decides failure.
        timer.addTask("eye_check", new EyeMoveTimerTask());
        timer.addTask("eye_check", new CheckTimerTask());
    }

    /**
     * Order matters: the callback gets the state first, then pause stops the timer and detector
     * and clears elapsedMs for this stage.
     */
    private void reportResult(CheckState state) {
        callback.onReport(state);
        pause();
    }

    @Override
    public void start() {
        timer.start();
        // Detector results arrive in faceListener and decide faceFound.
        AppUtils.getBlinkDetector().start(faceListener, 1, 0);
    }

    @Override
    public void setListener(ReportListener<CheckState> callback) {
        this.callback = callback;
    }

    /**
     * Unlike pause, stop only pauses the timer and keeps elapsedMs where it was.
     */
    @Override
    public void stop() {
        timer.pause();
        AppUtils.getBlinkDetector().stop();
    }

    @Override
    public void pause() {
        timer.reset();
        elapsedMs = 0;
        AppUtils.getBlinkDetector().stop();
    }

    @Override
    public void resume() {
        pause();
    }

    private class EyeMoveTimerTask implements TimedTask {
        private float lastPosition = 0.f;

        @Override
        public void onStart() {
        }

        @Override
        public long elapse(long delta, long now) {
            elapsedMs += delta;
            // The sweep position is derived from elapsedMs by FloatMath.clampedTriangle with these
            // constants; the success test below uses 0.5 as its midpoint.
            final float position = FloatMath.clampedTriangle(elapsedMs, 827.5862F, 0, 6000.0F);
            // Skips a frame whose position jumps more than 0.1 from the last drawn one;
            // lastPosition is not updated, so the next tick is compared with the last drawn
            // position again.
            if (Math.abs(lastPosition - position) > 0.1) {
                //动画效果太快了
                return delta;
            }
            // Maps the position to an offset of 90 dp per unit; for example 0.5 gives dpToPx(45),
            // the same 45 dp offset SuccessStage and RetryStage use.
            final float position1 = AppUtils.dpToPx(context, 90.0F * position);
            eyeball.setTranslationX(position1);
            // Success needs 0.5 to lie between the previous and current position while faceFound is
            // true.
            if (FloatMath.isBetween(0.5F, lastPosition, position) && faceFound) {
                // elapedMs in after half of eye check
                final CheckState state = new CheckState();
                //检测成功
                state.index = 4;
                state.limit = 3;
                reportResult(state);
            }
            // Updated only after a drawn frame, so isBetween compares consecutive drawn positions.
            lastPosition = position;
            return delta;
        }

        @Override
        public boolean isPending() {
            // Pending and expired from 6000 ms on; onPending and onExpire are empty, so this task
            // only ever reports success.
            return elapsedMs >= 6000L;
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
    }

    private class CheckTimerTask implements TimedTask {

        @Override
        public void onStart() {
        }

        @Override
        public long elapse(long delta, long now) {
            elapsedMs += delta;
            // effectMs is the time past 6000 ms; the branch applies while elapsedMs is below 8000,
            // the same limit CheckTimerTask uses for isPending.
            final long effectMs = elapsedMs - 6000L;
            if (effectMs < 2000L) {
                float shrinkPercent = FloatMath.fractionalPart(effectMs, 2000.0F);
                // Scaling by 0.8 maps a fraction in 0..1 onto an eyeball scale from 1 down to 0.2,
                // the scale RetryStage shows after a failure.
                shrinkPercent *= 0.8F;
                eyeball.setScaleX(1 - shrinkPercent);
                eyeball.setScaleY(1 - shrinkPercent);
            }
            return delta;
        }

        @Override
        public boolean isPending() {
            return elapsedMs >= 8000L;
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
            // Limit 4 makes EyeCheckFragment report a fail event and build a RetryStage.
            final CheckState state = new CheckState();
            //检测失败
            state.index = 4;
            state.limit = 4;
            reportResult(state);
        }
    }

    private class FaceListener implements EventListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(boolean result) {
            // Results before 2000 ms on the counter are ignored, leaving faceFound unchanged (false
            // at first).
            if (elapsedMs >= 2000L) {
                faceFound = result;
            }
        }

        @Override
        public void onStop() {

        }
    }
}
