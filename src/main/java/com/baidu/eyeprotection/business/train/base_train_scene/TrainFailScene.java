/*
 * Shows the training-failed layout. The constructor hides the float bar, guide and finish layouts,
 * wires the retry button and reports a fail statistic for full or single training. The first
 * start() stores the finished-or-complete config flag and records passive training with the
 * duration passed in; later starts do nothing. stop(), pause() and resume() have no effect, since
 * resume() only calls the empty pause().
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.stats.ReportManager;

public abstract class TrainFailScene implements Reporter<TrainEvent> {

    protected ReportListener<TrainEvent> listener;

    /**
     * 当前Train
     */
    protected TrainSession train;

    /**
     * 时长
     */
    protected long duration = 0;

    /**
     * 构造函数
     *
     * @param duration         时长
     * @param train            训练数据
     * @param floatBarLayout   浮现控制条
     * @param guideLayout      指导步骤
     * @param sceneLayout      训练步骤，TrainSceneFragment Base一致
     * @param finishLayout     训练完成
     * @param failedLayout     训练失败
     */
    public TrainFailScene(long duration, TrainSession train, ViewGroup floatBarLayout,
                    ViewGroup guideLayout, ViewGroup sceneLayout, ViewGroup finishLayout, ViewGroup failedLayout) {
        // train and duration are read later by reportFinish and RetryClickListener.
        this.train = train;
        this.duration = duration;
        this.contentView = failedLayout;
        // The retry button reports event 2, which TrainSceneFragment turns into createTrainScene.
        this.contentView.findViewById(R.id.retry_btn).setOnClickListener(new RetryClickListener(this));
        // The float bar is INVISIBLE rather than GONE, so it keeps its space in the layout.
        floatBarLayout.setVisibility(View.INVISIBLE);
        guideLayout.setVisibility(View.GONE);
        sceneLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        ReportManager.getInstance().getCommonChannel().report(
                train.isFullTrain() ? ReportManager.EventType.FullTrainFail :
                        ReportManager.EventType.SingleTrainFail,
                getStepId());
    }

    @Override
    public void setListener(ReportListener<TrainEvent> listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
    }

    /**
     * Calls pause(), which is empty, so resuming leaves the scene as it is.
     */
    @Override
    public void resume() {
        pause();
    }

    @Override
    public void pause() {

    }

    /**
     * 在主界面显示
     */
    protected ViewGroup contentView;

    /**
     * Guards reportFinish so that recording happens once per scene instance even if start() is
     * called again, for example by TrainSceneFragment.start after a pause.
     */
    private boolean firstStart = true;

    @Override
    public void start() {
        if (firstStart) {
            firstStart = false;
            reportFinish();
        }
    }

    /**
     * 子类Implementation
     *
     * @return 当前步骤StepID
     */
    protected abstract int getStepId();

    /**
     * 上报
     */
    protected void reportFinish() {
        // 标记为看完
        ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.TrainFinishOrComplete, true).commit();
        // Reached only through the once-only start path.
        TrainingRecorder.getInstance().recordPassiveTraining(train.getFlowerId(), train.isFullTrain(), duration);
    }
}
