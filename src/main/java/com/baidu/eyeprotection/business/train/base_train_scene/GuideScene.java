/*
 * Shows the guide layout for a training step. The constructor hides the float bar, finish and fail
 * layouts, starts the guide transparent and queues a 500 ms fade task; a tap anywhere on the guide
 * reports event 2 to move on to training. start() fixes the slide distance and runs the scheduler,
 * stop() pauses it, and pause() and resume() both reset it. For full training the constructor also
 * reports the step's begin statistic, using the subclass's getStepId().
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TickerFactory;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.base.timing.TimeEngine;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.stats.ReportManager;

public abstract class GuideScene implements Reporter<TrainEvent> {
    protected ViewGroup rootView;
    View guideTextLayout;
    private TimeEngine scheduler;

    /**
     * Read by GuideFadeAnimation; it stays 0 until start() sets it to -30 dp in pixels, so the
     * text rises as it fades in.
     */
    float slideDistance = 0;

    ReportListener<TrainEvent> listener;

    /**
     * 构造函数
     *
     * @param train            训练数据
     * @param floatBarLayout   浮现控制条
     * @param guideLayout      指导步骤
     * @param sceneLayout      训练步骤，TrainSceneFragment Base一致
     * @param finishLayout     训练完成
     * @param failedLayout     训练失败
     */
    public GuideScene(TrainSession train, ViewGroup floatBarLayout,
                      ViewGroup guideLayout, ViewGroup sceneLayout, ViewGroup finishLayout, ViewGroup failedLayout) {
        this.scheduler = TickerFactory.createTicker();
        this.rootView = guideLayout;
        floatBarLayout.setVisibility(View.INVISIBLE);
        guideLayout.setVisibility(View.VISIBLE);
        sceneLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        guideTextLayout = rootView.findViewById(R.id.guide_text_layout);
        rootView.setOnClickListener(new GuideClickListener(this));
        // Transparent until GuideFadeAnimation raises alpha as elapsed/500.
        rootView.setAlpha(0);
        scheduler.addTask("Guide Animation", new GuideFadeAnimation(this));
        if (train.isFullTrain()) {
            ReportManager.getInstance().getCommonChannel().report(
                    ReportManager.EventType.FullTrainSingleBegin,
                    getStepId());
        }
    }

    @Override
    public void start() {
        slideDistance = AppUtils.dpToPx(guideTextLayout.getContext(), -30);
        scheduler.start();
    }

    /**
     * 子类Implementation
     *
     * @return 当前步骤StepID
     */
    protected abstract int getStepId();

    @Override
    public void setListener(ReportListener<TrainEvent> listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        scheduler.pause();
    }

    /**
     * Delegates to pause(), so resuming resets the scheduler. TrainSceneFragment.handleEvent calls
     * this on the outgoing scene when switching scenes.
     */
    @Override
    public void resume() {
        pause();
    }

    @Override
    public void pause() {
        scheduler.reset();
    }
}
