/*
 * Runs the eye-closing training step as a fragment. The flower tree grows only while the detector
 * reports the eyes closed, and it stops when they open or the face is lost. startGrowTask posts a
 * GrowTask after a delay and restarts the tree. The step ends when the flower calls onFinished or
 * the base timer calls onTimeout; both remove the pending task. A timeout before the tree is
 * finished shows the retry dialog, otherwise the step advances through the train listener. Unlike
 * the blink step, no score is set here.
 */
package com.baidu.eyeprotection.business.grow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TrainFragment;
import com.baidu.eyeprotection.common_ui.FlowerView;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerType;
import com.baidu.eyeprotection.util.detect.CheckCallback;
import com.baidu.eyeprotection.util.detect.CheckCallbackListener;

import java.io.ByteArrayInputStream;

public class GrowView extends TrainFragment implements CheckCallback, FlowerView.Callback {
    private FlowerView flowerView;
    View growGuide;
    View retryDialog;
    Vibrator vibrator;
    private View faceWarning;
    Handler growHandler = new Handler(Looper.getMainLooper());
    private Runnable growTask = null;
    private boolean faceHidden = false;
    /**
     * True while the face is lost or the step is paused, and false once the face is found again or
     * the step resumes.
     */
    boolean faceWarningShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View v = inflater.inflate(R.layout.grow_lay, parent, false);
        flowerView = (FlowerView) v.findViewById(R.id.flower);
        faceWarning = v.findViewById(R.id.face_warning);
        growGuide = v.findViewById(R.id.grow_guide);
        retryDialog = v.findViewById(R.id.parttrain_retry_dlg);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        FlowerInfo flowerInfo = FlowerManager.getInstance().findFlower(getFlowerId());
        FlowerType flowerType = FlowerManager.getInstance().findFlowerType(flowerInfo.getIndex());
        flowerView.loadAnimation(new ByteArrayInputStream(flowerType.getBytes()), true);
        // Prepares the tree right after the animation is loaded; startGrowTask calls initTree
        // again so each new round starts from a fresh tree.
        flowerView.initTree();
        flowerView.setCallback(this);

        // Same entrance as the blink guide: hidden during the 500 ms delay, then sliding down 30
        // dp into place while fading in over 500 ms.
        growGuide.setAlpha(0.0f);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(growGuide, "TranslationY", -AppUtils.dpToPx(30.0f), 0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(growGuide, "Alpha", 0.0f, 1.0f);
        set.setStartDelay(500);
        set.playTogether(o1, o2);
        set.setDuration(500);
        set.start();

        v.findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(this));
        return v;
    }

    @Override
    public void pause() {
        super.pause();
        // Only a running step touches the detector, so a pause before the step starts or after it
        // ends leaves detection alone.
        if (running) {
            faceWarningShown = true;
            AppUtils.getBlinkDetector().stop();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (running) {
            faceWarningShown = false;
            AppUtils.getBlinkDetector().start(new CheckCallbackListener(this), 2, 10);
        }
    }

    @Override
    public void onFaceStateChanged(boolean found) {
        if (found) {
            faceWarningShown = false;
            faceWarning.setVisibility(View.GONE);
        } else {
            faceWarningShown = true;
            faceWarning.setVisibility(View.VISIBLE);
            // Losing the face also switches growth off, so the tree cannot keep growing while the
            // user is out of view.
            if (flowerView != null) {
                flowerView.setGrow(false);
            }
        }
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        if (growTask != null) {
            growHandler.removeCallbacks(growTask);
        }
        // Vibration, hiding the warning, stopping growth and stopping the detector happen on every
        // timeout, whether the round passed or failed.
        vibrator.vibrate(Config.GROW_FINISH_VIB_TIME);
        faceWarning.setVisibility(View.GONE);
        if (flowerView != null) {
            flowerView.stopGrow();
        }
        AppUtils.getBlinkDetector().stop();
        // A tree that is finished at timeout still counts as a pass and advances without the retry
        // dialog. A detached fragment shows nothing.
        if (flowerView == null || !flowerView.isFinished()) {
            if (getActivity() != null) {
                retryDialog.setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.parttrain_retry_dlg_title)).setText(R.string.close_faild_title);
                ((TextView) getActivity().findViewById(R.id.parttrain_retry_dlg_wording)).setText(R.string.close_faild_wording);
                ((Button) getActivity().findViewById(R.id.parttrain_retry)).setOnClickListener(new RetryClickListener(this));
            }
        } else {
            if (getTrainListener() != null) {
                getTrainListener().advanceStep();
            }
        }
    }

    @Override
    public void onEyesOpened() {
        // Opening the eyes only switches growth off; the next onEyesClosed switches it back on and
        // calls startGrow again.
        if (flowerView != null) {
            flowerView.setGrow(false);
        }
    }

    @Override
    public void onEyesClosed() {
        if (flowerView != null) {
            flowerView.setGrow(true);
            flowerView.startGrow();
        }
    }

    @Override
    public void onFullyOpened() {
    }

    @Override
    public void onFinished() {
        if (growTask != null) {
            growHandler.removeCallbacks(growTask);
        }
        faceWarning.setVisibility(View.GONE);
        // Without a train listener the step only clears its warning. The timer, the detector and
        // the running flag stay as they are.
        if (getTrainListener() == null) {
            return;
        }
        // The timer is cancelled and the detector stopped before advanceStep, and running is
        // cleared after it. Because of this order, a later pause or resume leaves the detector
        // stopped.
        cancelTimer();
        vibrator.vibrate(Config.GROW_FINISH_VIB_TIME);
        AppUtils.getBlinkDetector().stop();
        getTrainListener().advanceStep();
        running = false;
    }

    /**
     * This runs only for a non-negative flower id. Unlike the blink step, GrowTask is posted
     * 3000 ms later. The flower is reset and the time allowed is 48000 ms, which is 48 s.
     */
    protected void startGrowTask() {
        if (getFlowerId() >= 0) {
            // Removing the old task first keeps a retry from leaving two GrowTasks queued.
            if (growTask != null) {
                growHandler.removeCallbacks(growTask);
            }
            growTask = new GrowTask(this);
            growHandler.postDelayed(growTask, 3000);
            flowerView.initTree();
            setDuration(48000);
        }
    }
}
