/*
 * Base for the active training screen. The constructor shows the progress bar and touch area,
 * hides the guide, finish and fail layouts, and builds a TrainProgressController on the scene's
 * own scheduler. start() runs that scheduler only once until stop() or pause() clears started;
 * pause() also resets the scheduler and cancels vibration. Subclasses feed progress and step text
 * through updateProgress and setStepText.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.base.TickerFactory;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.base.timing.TimeEngine;

/**
 * 训练界面控制
 */
public abstract class TrainingScene implements Reporter<TrainEvent> {

    protected ReportListener<TrainEvent> listener;

    protected ViewGroup touchView;             // 触摸
    protected TimeEngine scheduler;
    protected boolean started;
    protected Vibrator vibrator;
    protected TrainProgressController progress;


    /**
     * 构造函数
     *
     * @param progressLayout  进度条
     * @param guideLayout     指导步骤
     * @param touchView       训练步骤
     * @param finishLayout    训练完成
     * @param failedLayout    训练失败
     * @param activity     Activity
     */
    public TrainingScene(ViewGroup progressLayout, ViewGroup guideLayout, ViewGroup touchView,
                         ViewGroup finishLayout, ViewGroup failedLayout, Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        scheduler = TickerFactory.createTicker();
        started = false;
        // Shares the scheduler, so the bar's slide and delay tasks run whenever this scene's
        // scheduler runs.
        progress = new TrainProgressController(progressLayout, scheduler);
        progressLayout.setVisibility(View.VISIBLE);
        guideLayout.setVisibility(View.GONE);
        touchView.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        this.touchView = touchView;
        this.touchView.setOnClickListener(new TouchStartListener(this));
    }

    @Override
    public void start() {
        if (!started) {
            scheduler.start();
            started = true;
        }
    }

    /**
     * Passes progress/length to the ring: for example, 3 of 12 gives 0.25, or 90 degrees. length
     * must be nonzero, since float division by 0 gives Infinity or NaN.
     */
    protected void updateProgress(float progress, float length) {
        this.progress.setProgress(progress / length);
    }

    @Override
    public void setListener(ReportListener<TrainEvent> listener) {
        this.listener = listener;
    }

    protected void setStepText(String text) {
        progress.setStepText(text);
    }

    @Override
    public void stop() {
        started = false;
        scheduler.pause();
    }

    /**
     * Delegates to pause(), so it also resets the scheduler and cancels vibration.
     */
    @Override
    public void resume() {
        pause();
    }

    @Override
    public void pause() {
        started = false;
        scheduler.reset();
        vibrator.cancel();
    }
}
