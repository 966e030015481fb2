/*
 * Shows the training-finished layout and fades it in. The constructor hides the float bar, guide
 * and fail layouts, labels the continue button by full or single training, wires it to report
 * event 5, and queues a 500 ms fade task. The first start() stores the finished-or-complete flag
 * and records active training; every start() sets the slide distance and runs the scheduler.
 * stop() pauses the scheduler, while pause() and resume() both reset it.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TickerFactory;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.base.timing.TimeEngine;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.core.AppUtils;

public class TrainFinishScene implements Reporter<TrainEvent> {

    protected ReportListener<TrainEvent> listener;
    private TimeEngine scheduler;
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
     * @param train            Train Data
     * @param duration         时长
     * @param floatBarLayout   浮现控制条
     * @param guideLayout      指导步骤
     * @param sceneLayout      训练步骤，TrainSceneFragment Base一致
     * @param finishLayout     训练完成
     * @param failedLayout     训练失败
     */
    public TrainFinishScene(TrainSession train, long duration, ViewGroup floatBarLayout,
                            ViewGroup guideLayout, ViewGroup sceneLayout, ViewGroup finishLayout, ViewGroup failedLayout) {
        // Private scheduler that runs only the fade task.
        scheduler = TickerFactory.createTicker();
        floatBarLayout.setVisibility(View.INVISIBLE);
        guideLayout.setVisibility(View.GONE);
        sceneLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        this.train = train;
        this.duration = duration;
        this.contentView = finishLayout;
        ((TextView) this.contentView.findViewById(R.id.continue_btn))
                .setText(this.train.isFullTrain() ? R.string.continue_train : R.string.ok_ok);
        // Tapping continue reports event 5 whatever the label, so full and single training both
        // end through onTrainComplete.
        this.contentView.findViewById(R.id.continue_btn).setOnClickListener(new FinishClickListener(this));
        // Starts transparent; FinishFadeAnimation raises alpha as elapsed/500, reaching 1 at 500
        // ms.
        this.contentView.setAlpha(0);
        scheduler.addTask("Guide Animation", new FinishFadeAnimation(this));
    }

    @Override
    public void start() {
        // firstStart is true until recording has run, so a start() after a resume does not record
        // twice.
        if (firstStart) {
            firstStart = false;
            reportFinish();
        }
        // Converted to pixels from -30 dp through the view's context, so FinishFadeAnimation moves
        // the content upward while it fades in.
        slideDistance = AppUtils.dpToPx(contentView.getContext(), -30);
        scheduler.start();
    }

    @Override
    public void setListener(ReportListener<TrainEvent> listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        scheduler.pause();
    }


    /**
     * Delegates to pause(), so resuming resets the scheduler just as pausing does.
     */
    @Override
    public void resume() {
        pause();
    }

    @Override
    public void pause() {
        scheduler.reset();
    }

    /**
     * 在主界面显示
     */
    ViewGroup contentView;
    float slideDistance = 0;

    /**
     * Cleared by the first start(), which keeps reportFinish to one run per scene instance.
     */
    private boolean firstStart = true;

    /**
     * 进行上报
     */
    protected void reportFinish() {
        // 标记为看完
        ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.TrainFinishOrComplete, true).commit();
        // 记录Train 结束信息
        if (train.isFullTrain()) {
            // Full training records the passed duration; a single
            // step always records a fixed 50000L.
            TrainingRecorder.getInstance().recordActiveTraining(train.getFlowerId(), true, duration);
        } else {
            TrainingRecorder.getInstance().recordActiveTraining(train.getFlowerId(), false, 50000L);
        }
    }

}
