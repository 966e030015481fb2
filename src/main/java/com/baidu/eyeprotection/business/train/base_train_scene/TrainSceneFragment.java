package com.baidu.eyeprotection.business.train.base_train_scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.business.train.StepResult;
import com.baidu.eyeprotection.business.train.TrainStepFragment;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;

/**
 * Hosts one scene at a time and switches scenes on TrainEvent reports. Subclasses supply the
 * intro, training, failed and finish scenes and the scene layout.
 */
public abstract class TrainSceneFragment extends TrainStepFragment implements ReportListener<TrainEvent> {

    /**
     * 当前场景
     */
    protected Reporter<TrainEvent> scene;

    /**
     * 当前训练信息
     */
    protected StepResult trainInfo = new StepResult(4, getStepType(), 0);

    /**
     * 第一次显示
     */
    private boolean firstShow = true;

    /**
     * event.limit picks the next scene: 1 intro, 2 training, 3 failed with duration, 4 finish for
     * event.step. 5 ends the training without starting a scene, and any other value is ignored.
     */
    void handleEvent(TrainEvent event) {
        Reporter<TrainEvent> prev = scene;
        switch (event.limit) {
            case 1:
                scene = createIntroScene();
                break;
            case 2:
                scene = createTrainScene();
                break;
            case 3:
                trainInfo.duration = event.duration;    // 赋值duration
                scene = createFailedScene(event.duration);
                break;
            case 4:
                trainInfo.step = event.step;
                trainInfo.duration = event.duration;
                scene = createFinishScene(event.duration);
                break;
            case 5:
                onTrainComplete();  // 训练完成
                return;
            default:
                return;
        }

        // The outgoing scene gets resume() before the new one is wired to this fragment and
        // started. In the scenes here, resume() calls pause(), which resets their scheduler.
        prev.resume();
        scene.setListener(this);
        scene.start();
    }

    protected abstract Reporter<TrainEvent> createFailedScene(long duration);

    @Override
    public void onReport(TrainEvent data) {
        // handleEvent runs later from handler, after the reporting scene's own callback has
        // returned.
        handler.post(new DispatchEventRunnable(this, data));
    }

    @Override
    public void start() {
        // onFirstShow runs once per fragment instance, before the first scene start.
        if (firstShow) {
            firstShow = false;
            onFirstShow();
        }
        // scene is only set in onCreateView, so the view must exist before this runs.
        scene.start();

        // 开启背景音乐
        SoundPlayer.playLooped(SoundEffect.Background, true);
    }

    protected abstract Reporter<TrainEvent> createFinishScene(long duration);

    @Override
    public void stop() {
        // The scene's stop() only halts its scheduler. pause() below uses the scene's pause(), which
        // also resets it.
        scene.stop();
        SoundPlayer.stopSound(SoundEffect.Background);
    }

    @Override
    public void pause() {
        scene.pause();
        SoundPlayer.stopSound(SoundEffect.Background);
    }

    @Override
    public void resume() {
        super.resume();
        scene.resume();
    }

    protected abstract Reporter<TrainEvent> createIntroScene();

    protected abstract Reporter<TrainEvent> createTrainScene();

    protected int getGuideLayout() {
        return R.layout.train_guide;
    }

    protected abstract int getSceneLayout();

    protected int getFinishLayout() {
        return R.layout.train_finish;
    }

    protected int getFailedLayout() {
        return R.layout.train_failed;
    }

    protected int getFloatBarLayout() {
        return R.layout.train_float_bar;
    }

    /**
     * 第一次显示时调用，子类可重写
     */
    protected void onFirstShow() {

    }

    protected void onTrainComplete() {
        // trainInfo holds the step and duration from the last events 3 and 4. No new scene is
        // started after this.
        listener.onReport(trainInfo);
        detachListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(getFloatBarLayout(), floatBar);
        inflater.inflate(getGuideLayout(), guideStep);
        inflater.inflate(getSceneLayout(), trainStep);
        inflater.inflate(getFinishLayout(), finishView);
        inflater.inflate(getFailedLayout(), failedView);
        background.setBackgroundSvg(trainSession.openBackgroundSvg());
        // Created but not started; start() starts it. The layouts must be inflated first
        // because scene constructors look up views inside them.
        scene = createIntroScene();
        scene.setListener(this);
        return rootView;
    }

}
