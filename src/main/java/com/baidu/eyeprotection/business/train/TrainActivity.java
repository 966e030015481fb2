/*
 * Runs one training as a queue of step fragments, where the head of the queue is the step being
 * shown. onCreate reads the train type, creates the session and fills the queue. Each step reports
 * a StepResult, which is posted to the UI handler. That result either ends the activity or records
 * progress, drops the finished step, and shows and starts the next one. The quit dialog, the back
 * key and the lifecycle callbacks stop and restart the head step.
 */
package com.baidu.eyeprotection.business.train;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.ImmersiveActivity;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.business.train.check_eye_step.EyeCheckFragment;
import com.baidu.eyeprotection.business.train.close_eye_blink.CloseEyeFragment;
import com.baidu.eyeprotection.business.train.eyes_moving_step.EyesMovingFragment;
import com.baidu.eyeprotection.business.train.fast_blink_step.FastBlinkFragment;
import com.baidu.eyeprotection.business.train.slow_blink_step.SlowBlinkFragment;
import com.baidu.eyeprotection.business.train.train_finish_step.FullTrainFinishFragment;

import java.util.ArrayDeque;
import java.util.Deque;

public class TrainActivity extends ImmersiveActivity implements ReportListener<StepResult> {

    private TrainSession session;
    private QuitTrainDialog quitDialog;
    /**
     * Holds at least two steps after onCreate. Once the last one is polled the queue is empty, and
     * currentStep throws NoSuchElementException, which the try blocks below absorb.
     */
    private Deque<TrainStepFragment> stepQueue = new ArrayDeque<>();
    private Handler uiHandler = new Handler();

    // 训练类型：1 快速眨眼，2 闭眼，3 慢速眨眼，4 眼球运动，其他为完整训练
    private void buildSteps(int trainType) {
        stepQueue.add(new EyeCheckFragment());
        // Every list starts with the eye check. For example, type 1 gives [EyeCheck, FastBlink],
        // while 0 or 5 give the six-step full list ending in FullTrainFinishFragment.
        switch (trainType) {
        case 2:
            stepQueue.add(new CloseEyeFragment());
            break;
        case 1:
            stepQueue.add(new FastBlinkFragment());
            break;
        case 4:
            stepQueue.add(new EyesMovingFragment());
            break;
        case 3:
            stepQueue.add(new SlowBlinkFragment());
            break;
        default:
            stepQueue.add(new FastBlinkFragment());
            stepQueue.add(new CloseEyeFragment());
            stepQueue.add(new SlowBlinkFragment());
            stepQueue.add(new EyesMovingFragment());
            stepQueue.add(new FullTrainFinishFragment());
            break;
        }
    }

    private boolean isOnFinishStep() {
        try {
            return currentStep() instanceof FullTrainFinishFragment;
        } catch (Exception e) {
        }
        return false;
    }

    final void handleStepResult(StepResult stepResult) {
        // A limit of 2 ends the training at once, without recording the step or changing the
        // queue.
        if (stepResult.limit == 2) {
            finish();
        } else {
            // Progress goes into the current session before it is copied, so the next step's
            // session inherits the new step and the summed duration.
            session.setStep(stepResult.step);
            session.addDuration(stepResult.duration);
            ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.TrainFinishOrComplete, true).commit();
            // Drops the finished step. With [EyeCheck, FastBlink], the first result leaves
            // FastBlink to show, and the second result empties the queue and finishes.
            stepQueue.poll();
            if (stepQueue.isEmpty()) {
                finish();
            } else {
                showCurrentStep();
                uiHandler.post(new ShowNextStepRunnable(this));
            }
        }
    }

    private void showCurrentStep() {
        // Each step gets a fresh session copy stamped with its own step type. flowerId, step,
        // fullTrain and elapsed carry over.
        session = TrainSession.copyWithType(currentStep().getStepType(), session);
        // Binding happens before the transaction, so the fragment has its session and this
        // listener before its view is built.
        currentStep().bind(session, this);
        getFragmentManager().beginTransaction().replace(R.id.step_frame_place, currentStep()).commit();
    }

    final TrainStepFragment currentStep() {
        return stepQueue.element();
    }

    @Override
    public void onReport(final StepResult stepResult) {
        uiHandler.post(new StepResultRunnable(this, stepResult));
    }

    public void requestQuit(boolean showExitSW) {
        try {
            // On the finish step a quit request closes the activity directly, with no dialog.
            if (currentStep() instanceof FullTrainFinishFragment) {
                finish();
            } else {
                quitDialog.showQuitDialog(showExitSW);
                // 暂停训练
                currentStep().stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束训练
     */
    public void onQuitTrain(View v) {
        quitDialog.dismissDialog();
        finish();
    }

    /**
     * 弹出退出提示后继续训练
     */
    public void onContinueTrain(View v) {
        try {
            // 恢复训练
            currentStep().start();
            // If start throws, for example on an empty queue, the dialog stays open.
            quitDialog.dismissDialog();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quitDialog = new QuitTrainDialog(this);
        setContentView(R.layout.train_activity_layout);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        // A missing extra reads as 0. That falls through to the full step list in buildSteps, but
        // fullTrain is false, because only 5 marks a full training.
        int trainType = getIntent().getExtras().getInt("train_type");
        // The first showCurrentStep replaces this session with a copy stamped with the first
        // step's type, so no step receives the -1.
        session = TrainSession.create(-1, trainType == 5);
        buildSteps(trainType);
        showCurrentStep();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Calling resume on the head step clears its listener, so results that arrive after
            // destruction no longer reach this activity.
            currentStep().resume();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // For back outside the finish step, the quit dialog is requested and super.onKeyDown is
        // skipped, so the default back handling does not run here.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && !isOnFinishStep()) {
            requestQuit(false);
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            currentStep().stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // While the quit dialog is up the step stays stopped. It restarts only through
            // onContinueTrain or the dialog's cancel.
            if (!quitDialog.isShowing()) {
                currentStep().start();
                // keep on
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen mid-training shows the quit dialog with the stop text and stops the
        // step. onResume then finds the dialog showing and does not restart the step.
        if (!isOnFinishStep() && !isFinishing()) {
            requestQuit(true);
        }
        super.onStop();
    }

}
