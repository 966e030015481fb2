/*
 * Runs the slow-blink training step as a fragment. It loads the chosen flower animation and
 * colours, fades in a guide, and lets the blink detector drive the flower: each eye opening opens
 * the next flower, as long as no flower is still animating. The step ends on whichever comes
 * first, the flower calling onFullyOpened or the base timer calling onTimeout. Given a train
 * listener, both pass the flower's open count as the score and advance the step, except that a
 * timeout with nothing opened shows the retry dialog instead. Pause and resume stop and restart
 * detection only while the base class reports the step as running.
 */
package com.baidu.eyeprotection.business.blink;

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
import android.widget.ImageView;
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

public class BlinkView extends TrainFragment implements CheckCallback, FlowerView.Callback {
    private FlowerView flowerView;
    View slowGuide;
    View retryDialog;
    private View faceWarning;
    View blinkRemind;
    ImageView slowEyeIcon;
    Vibrator vibrator;
    /**
     * Bound to the main looper, so the BlinkTask posted here and its removal happen on the UI
     * thread, like the view updates in this class.
     */
    Handler blinkHandler = new Handler(Looper.getMainLooper());
    private Runnable blinkTask = null;
    int openCount = 0;
    int closeCount = 0;
    /**
     * Set true when the face is lost or the step is paused, and false when the face is found again
     * or the step resumes.
     */
    boolean faceHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View v = inflater.inflate(R.layout.blink_lay, parent, false);
        flowerView = (FlowerView) v.findViewById(R.id.flower);

        slowGuide = v.findViewById(R.id.slow_guide);
        slowEyeIcon = (ImageView) v.findViewById(R.id.slow_eye_ico);
        retryDialog = v.findViewById(R.id.parttrain_retry_dlg);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The flower config is picked by the flower id, which TrainView sets.
        FlowerInfo flowerInfo = FlowerManager.getInstance().findFlower(getFlowerId());
        FlowerType flowerType = FlowerManager.getInstance().findFlowerType(flowerInfo.getIndex());
        flowerView.loadAnimation(new ByteArrayInputStream(flowerType.getBytes()), true);
        flowerView.setCallback(this);
        // Each colour id goes to a 1-based property, so three ids set flower_clr1, flower_clr2 and
        // flower_clr3.
        int[] clrs = flowerInfo.getIds();
        for (int i = 0; i < clrs.length; i++) {
            flowerView.setProperty("flower_clr" + (i + 1), clrs[i]);
        }

        // The guide is hidden up front so it stays invisible during the 500 ms start delay. It
        // then slides down from 30 dp above its place while fading in over 500 ms.
        slowGuide.setAlpha(0.0f);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(slowGuide, "TranslationY", -AppUtils.dpToPx(30.0f), 0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(slowGuide, "Alpha", 0.0f, 1.0f);
        set.setStartDelay(500);
        set.playTogether(o1, o2);
        set.setDuration(500);
        set.start();

        v.findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(this));
        faceWarning = v.findViewById(R.id.face_warning);

        blinkRemind = v.findViewById(R.id.blink_remind);
        return v;
    }

    @Override
    public void pause() {
        super.pause();
        if (running) {
            faceHidden = true;
            AppUtils.getBlinkDetector().stop();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (running) {
            faceHidden = false;
            // A new CheckCallbackListener wrapping this fragment is handed to the detector on
            // every resume.
            AppUtils.getBlinkDetector().start(new CheckCallbackListener(this), 2, 10);
        }
    }

    @Override
    public void onFaceStateChanged(boolean found) {
        if (found) {
            faceHidden = false;
            faceWarning.setVisibility(View.GONE);
        } else {
            faceHidden = true;
            faceWarning.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        // The pending BlinkTask is removed first, so nothing from this round is still queued after
        // the timeout.
        if (blinkTask != null) {
            blinkHandler.removeCallbacks(blinkTask);
        }
        vibrator.vibrate(500);
        faceWarning.setVisibility(View.GONE);
        slowEyeIcon.setVisibility(View.GONE);
        AppUtils.getBlinkDetector().stop();
        // Zero opened flowers counts as a failed round: the retry dialog replaces the blink
        // reminder, its texts are found through the activity, and nothing is shown if the fragment
        // is detached. Otherwise the round passes with its open count, so 4 opened flowers give a
        // score of 4.
        if (flowerView == null || flowerView.getOpenCount() == 0) {
            if (getActivity() != null) {
                blinkRemind.setVisibility(View.GONE);
                retryDialog.setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.parttrain_retry_dlg_title)).setText(R.string.slow_faild_title);
                ((TextView) getActivity().findViewById(R.id.parttrain_retry_dlg_wording)).setText(R.string.slow_faild_wording);
                ((Button) getActivity().findViewById(R.id.parttrain_retry)).setOnClickListener(new RetryClickListener(this));
            }
        } else {
            if (getTrainListener() != null) {
                getTrainListener().setScore(flowerView.getOpenCount());
                getTrainListener().advanceStep();
            }
        }
    }

    @Override
    public void onEyesClosed() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onEyesOpened() {
        // Openings that arrive while a flower is still animating are dropped, so each accepted
        // opening opens exactly one flower.
        if (flowerView == null || flowerView.isAnimating()) {
            return;
        }
        blinkRemind.setVisibility(View.GONE);
        // Counts accepted openings; startBlinkTask zeroes it for each new round.
        ++closeCount;
        flowerView.openNextFlower();
    }

    @Override
    public void onFullyOpened() {
        if (blinkTask != null) {
            blinkHandler.removeCallbacks(blinkTask);
        }
        blinkRemind.setVisibility(View.GONE);
        faceWarning.setVisibility(View.GONE);
        slowEyeIcon.setVisibility(View.GONE);
        // Without a train listener only the on-screen hints are cleared. The vibration, the timer,
        // the detector and running are left as they are.
        if (getTrainListener() == null) {
            return;
        }

        vibrator.vibrate(500);
        // The steps run in this order: timer cancelled, score set, detector stopped, then
        // advanceStep. running is cleared only after that, so a later pause or resume no longer
        // touches the detector.
        cancelTimer();
        getTrainListener().setScore(flowerView.getOpenCount());
        AppUtils.getBlinkDetector().stop();
        getTrainListener().advanceStep();
        running = false;
    }

    /**
     * This runs only for a non-negative flower id. It replaces any pending task, zeroes both
     * counters, posts BlinkTask at once and allows 60000 ms, which is 60 s.
     */
    final void startBlinkTask() {
        if (getFlowerId() >= 0) {
            if (blinkTask != null) {
                blinkHandler.removeCallbacks(blinkTask);
            }
            openCount = closeCount = 0;
            blinkTask = new BlinkTask(this);
            blinkHandler.post(blinkTask);
            setDuration(Config.BLINK_TIME);
        }
    }
}
