/*
 * Hosts the eye-check step as a state machine: the current stage reports a CheckState, onReport
 * posts it to the handler, and handleState swaps in the stage matching its limit, attaches this
 * fragment as listener and starts it. Limits 2 and 7 end the step by reporting a StepResult (code
 * 2 for denial, 1 for success) instead of building a stage. Lifecycle calls start, stop, pause and
 * resume go to whichever stage is current, a NormalStage after onCreateView.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.train.StepResult;
import com.baidu.eyeprotection.business.train.TrainStepFragment;
import com.baidu.eyeprotection.stats.ReportManager;

/**
 * 检测眼球范围
 */
public class EyeCheckFragment extends TrainStepFragment implements ReportListener<CheckState> {
    // 当前的界面展示状态类
    private Reporter<CheckState> stage;

    /**
     * Only ever incremented inside this class, so repeated failures keep raising it for the
     * fragment's lifetime.
     */
    private int failCount = 0;

    final void handleState(CheckState state) {
        switch (state.limit) {
            // init:
            case 0:
                stage = new NormalStage(rootView, getActivity());
                break;
            // CHECKING:
            case 1:
                stage = new CheckingStage(rootView, getActivity());
                break;
            // AUTHORATIED_FAILURE:
            case 2:
                finishWithDenied();
                // stage is left as the reporting stage, which its own reportResult has already
                // paused.
                return;
            // CHECK_SUCCESS:
            case 3:
                stage = new SuccessStage(rootView, getActivity());
                break;
            // CHECK_FAILED:
            case 4:
                // Pre-increment: the first failure reports 1, the second 2.
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.EyeFindFail,
                        ++failCount);
                stage = new RetryStage(getActivity(), rootView);
                break;
            // 二阶段权限询问：
            case 5:
                stage = new AutoCheckStage();
                break;
            case 6:
                stage = new PermissionDialogStage(getActivity());
                break;
            case 7:
                // Like a denial, the step ends here and no stage is started again.
                finishWithSuccess();
                return;
            default:
                // Unknown limits are ignored: no new stage is built and nothing is reported.
                return;
        }

        // The listener is set before start because a stage may report from inside start, as
        // AutoCheckStage does.
        stage.setListener(this);
        stage.start();
    }

    private void finishWithSuccess() {
        listener.onReport(new StepResult(1, getStepType(), 0));
        detachListener();
    }

    private void finishWithDenied() {
        listener.onReport(new StepResult(2, getStepType(), 0));
        detachListener();
    }

    @Override
    public void start() {
        stage.start();
    }

    @Override
    public void onReport(CheckState data) {
        // Posting runs handleState later from the handler's queue, not inside this call, so the
        // reporting stage's reportResult finishes its pause, such as stopping the blink detector,
        // before the next stage starts.
        handler.post(new StateRunnable(this, data));
    }

    @Override
    public void stop() {
        stage.stop();
    }

    @Override
    public void pause() {
        stage.pause();
    }

    @Override
    public void resume() {
        super.resume();
        stage.resume();
    }

    @Override
    public int getStepType() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_check, trainStep, true);
        // The first stage gets its listener but is not started here; NormalStage.start does
        // nothing and the stage waits for its button.
        stage = new NormalStage(rootView, getActivity());

        stage.setListener(this);
        return rootView;
    }
}
