/*
 * Runs a check screen through the states NORMAL, ING, SUCESS and RETRY. A button click in NORMAL
 * or RETRY starts the blink detector from AppUtils with a CheckCallbackListener wrapping this
 * fragment, then plays a looping eyeball animation; if the detector will not start, a
 * camera-permissions dialog appears instead. setState redraws the status text and button for each
 * state, and entering SUCESS schedules finishCheck, which stops the check and calls advanceStep on
 * the train listener once. onResume restarts an ING check or completes a SUCESS one, and onStop
 * stops everything. Small listener, handler and timer objects receive this fragment so they can
 * call back into it.
 */
package com.baidu.eyeprotection.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TrainFragment;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.util.callback.CheckCallbackListener;

import java.util.Timer;

public class CheckFragment extends TrainFragment
        implements com.baidu.eyeprotection.util.callback.CheckCallback {
    Dialog permissionDialog;
    private AnimatorSet shrinkAnimator;
    boolean userAgreed = false;
    AlertDialog infoDialog;
    private Button checkButton;
    private View infoButton;
    ImageView eyeballView;
    ValueAnimator eyeballAnimator;
    private TextView statusText;
    /////////status
    private State state = State.NORMAL;
    /**
     * Guards advanceStep so the train listener is told at most once per fragment instance; nothing
     * resets it to false.
     */
    private boolean finishNotified = false;
    /**
     * True only between onResume and onStop; finishCheck does nothing while it is false, so a
     * delayed finish that fires after onStop is dropped.
     */
    private boolean resumed = false;
    /**
     * Cleared only in startEyeballAnimation.
     */
    boolean idle = true;
    /**
     * Wall-clock milliseconds at which the latest eyeball loop was started.
     */
    long animationStartTime = 0;

    // Finishes immediately for 0, otherwise after the given delay in milliseconds
    private void finishAfterDelay(int delayMillis) {
        // A delay of 0 calls finishCheck on the calling thread; any other value hands the work to
        // a one-off java.util.Timer, whose task runs on the timer's own thread after delayMillis.
        if (delayMillis == 0) {
            finishCheck();
        } else {
            FinishCheckAction finishAction = new FinishCheckAction(this);
            new Timer().schedule(new FinishCheckTimerTask(this, finishAction), delayMillis);
        }
    }

    /**
     * Both branches set idle. When shrink is true, message 1552 carries this fragment to
     * EyeballHandler. When shrink is false, the animator is stopped and its listeners are removed, so a
     * reused animator does not stack callbacks.
     */
    void stopEyeballAnimation(boolean shrink) {
        idle = true;
        if (shrink) {
            Handler handler = new EyeballHandler(this);
            Message message = Message.obtain();
            message.what = 1552;
            message.obj = this;
            handler.sendMessage(message);
        } else {
            // The animator is null until the first startEyeballAnimation, so stopping before then
            // is a no-op.
            if (eyeballAnimator != null) {
                eyeballAnimator.cancel();
                eyeballAnimator.removeAllListeners();
                eyeballAnimator.removeAllUpdateListeners();
            }
        }
    }

    /**
     * startCheck calls this so an eyeball left at 0.2 scale by a shrink starts the next check at
     * full size.
     */
    private void resetEyeballScale() {
        eyeballView.setScaleX(1);
        eyeballView.setScaleY(1);
    }

    final void finishCheck() {
        // Example: SUCESS schedules this call after 1000 ms. If onStop ran in between, resumed is
        // false and the call returns, and onResume later repeats it with delay 0. If no train
        // listener is attached, finishNotified stays false, so a later call can still notify.
        if (!finishNotified && resumed) {
            stopCheck();
            if (getTrainListener() != null) {
                getTrainListener().advanceStep();
                finishNotified = true;
            }
        }
    }

    final void startCheck() {
        resetEyeballScale();
        setState(State.ING);
        userAgreed = false;
        // Stopping first ends any earlier detection session before a new one starts with this
        // fragment's callback.
        AppUtils.getBlinkDetector().stop();
        // When start returns false, the permissions dialog is shown instead of the animation, and
        // state stays ING.
        if (!AppUtils.getBlinkDetector().start(new CheckCallbackListener(this), 1, 0)) {
            // Skips building a second dialog while one is already showing.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.camera_permissions_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(dialogView);
                permissionDialog = builder.show();
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.setOnCancelListener(new PermissionDialogCancelListener(this));
                permissionDialog.findViewById(R.id.camera_left_btn)
                        .setOnClickListener(new PermissionLeftButtonListener(this));
                permissionDialog.findViewById(R.id.camera_right_btn)
                        .setOnClickListener(new PermissionRightButtonListener(this));
            }
        } else {
            startEyeballAnimation();
        }
    }

    private void stopCheck() {
        userAgreed = false;
        stopEyeballAnimation(false);
        cancelShrinkAnimation();
        AppUtils.getBlinkDetector().stop();
    }


    private void startEyeballAnimation() {
        // Old listeners are cleared first. The animator is created once and reused; it runs 0 to
        // 90 over 500 ms and reverses forever, so one out-and-back cycle takes 1000 ms.
        stopEyeballAnimation(false);
        if (eyeballAnimator == null) {
            eyeballAnimator = ValueAnimator.ofFloat(0, 90);
        }
        eyeballView.setBackground(getResources().getDrawable(R.drawable.eyeballcircle));
        eyeballAnimator.setTarget(eyeballView);
        eyeballAnimator.setRepeatMode(ValueAnimator.REVERSE);
        eyeballAnimator.setDuration(500);
        eyeballAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animationStartTime = System.currentTimeMillis();
        eyeballAnimator.removeAllUpdateListeners();
        idle = false;
        eyeballAnimator.addUpdateListener(new EyeballUpdateListener(this));
        eyeballAnimator.start();
    }

    final void startShrinkAnimation() {
        cancelShrinkAnimation();
        // Both axes scale linearly from 1 to 0.2 over 1000 ms; for example, at 500 ms the scale is
        // 1 - 0.8 * 0.5 = 0.6.
        ObjectAnimator animatorX = ObjectAnimator
                .ofFloat(eyeballView, "scaleX", 1, 0.2f);
        ObjectAnimator animatorY = ObjectAnimator
                .ofFloat(eyeballView, "scaleY", 1, 0.2f);
        if (shrinkAnimator == null) {
            shrinkAnimator = new AnimatorSet();
        }
        shrinkAnimator.setDuration(1000);
        shrinkAnimator.setInterpolator(new LinearInterpolator());
        shrinkAnimator.playTogether(animatorX, animatorY);
        // Clearing the reused set's listeners before adding one keeps it to a single
        // ShrinkAnimatorListener per run.
        shrinkAnimator.removeAllListeners();
        shrinkAnimator.addListener(new ShrinkAnimatorListener(this));
        shrinkAnimator.start();
    }

    private void cancelShrinkAnimation() {
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
            shrinkAnimator.removeAllListeners();
        }
    }

    @Override
    public void onCheckStarted() {
    }

    public void onButtonClick(View view) {
        // ING has no case, so a click during a check does nothing; setState also disables the
        // button then.
        switch (state) {
            case NORMAL:
            case RETRY:
                startCheck();
                break;
            case SUCESS:
                // Finishes at once instead of waiting out the 1000 ms that setState(SUCESS)
                // scheduled.
                finishAfterDelay(0);
                break;
        }
    }
    
    public enum State {
        NORMAL,
        ING,
        SUCESS,
        RETRY//本次疲劳度检测失败了
    }

    /**
     * Needs statusText and checkButton, which onActivityCreated binds before its first call here.
     */
    public void setState(State state) {
        this.state = state;
        switch (state) {
            case NORMAL:
                statusText.setText(R.string.check_status_normal);
                statusText.setTextColor(getResources().getColor(R.color.text_C1));
                checkButton.setText(R.string.check_btn_normal_text);
                checkButton.setEnabled(true);
                checkButton.setVisibility(View.VISIBLE);
                break;
            case RETRY:
                statusText.setText(R.string.check_status_retry);
                statusText.setTextColor(getResources().getColor(R.color.check_state_text_no_find));
                checkButton.setText(R.string.check_btn_retry_text);
                checkButton.setEnabled(true);
                checkButton.setVisibility(View.VISIBLE);
                break;
            case ING:
                statusText.setText(R.string.check_status_ing);
                statusText.setTextColor(getResources().getColor(R.color.text_C1));
                checkButton.setText(R.string.check_btn_normal_text);
                checkButton.setEnabled(false);
                checkButton.setVisibility(View.VISIBLE);
                break;
            case SUCESS:
                statusText.setText(R.string.check_status_success);
                statusText.setTextColor(getResources().getColor(R.color.common_text));
                checkButton.setText(R.string.check_btn_success_text);
                checkButton.setEnabled(true);
                // Each entry into SUCESS schedules another finish; finishNotified stops the extra
                // calls from advancing twice.
                finishAfterDelay(1000);
                checkButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onCheckResult(boolean agree) {
        // Results are ignored unless a check is running; startCheck and stopCheck both reset
        // userAgreed.
        if (agree && this.state == State.ING) {
            userAgreed = true;
        }
    }

    public void showInfoDialog(View view) {
        // A new dialog is built only when none exists or the previous one has been dismissed.
        if (infoDialog == null || !infoDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View infoView = getActivity().getLayoutInflater().inflate(R.layout.activity_check_info, null);
            builder.setView(infoView);
            infoDialog = builder.show();
            infoDialog.setCanceledOnTouchOutside(false);
            //User agree button
            TextView userAgree = (TextView) infoView.findViewById(R.id.check_user_agree);
            userAgree.setOnClickListener(new UserAgreeClickListener(this));
        }
    }

    @Override
    public void onCheckStopped() {

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Views are looked up on the activity, not on the view this fragment inflated, so they
        // must already be in the activity's hierarchy.
        statusText = (TextView) getActivity().findViewById(R.id.check_status_text);
        checkButton = (Button) getActivity().findViewById(R.id.check_button);
        infoButton = getActivity().findViewById(R.id.info_button);

        eyeballView = (ImageView) getActivity().findViewById(R.id.eyeball);
        checkButton.setOnClickListener(new CheckButtonClickListener(this));
        infoButton.setOnClickListener(new InfoButtonClickListener(this));
        setState(State.NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_check, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Restarts a check interrupted by onStop, and completes a SUCESS whose delayed finish was
        // dropped while stopped; NORMAL and RETRY need nothing.
        switch (state) {
            case ING:
                startCheck();
                break;
            case SUCESS:
                finishAfterDelay(0);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // resumed is cleared before stopping, so any pending finish is ignored. State is kept, so
        // an ING check restarts on the next onResume.
        resumed = false;
        stopCheck();
    }

}
