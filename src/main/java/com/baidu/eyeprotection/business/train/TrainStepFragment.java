/*
 * Base for every training step. The activity binds it to a session and a StepResult listener.
 * onCreateView then inflates a shared frame and looks up the background, the float bar, and the
 * guide, train, finish and failed containers for subclasses to fill. Subclasses supply
 * getStepType, which the activity uses to stamp each step's session. Destroying the fragment
 * clears the listener through resume, so no further results reach the activity.
 */
package com.baidu.eyeprotection.business.train;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.common_ui.BackgroundLayout;

public abstract class TrainStepFragment extends Fragment implements Reporter<StepResult> {
    //监听器
    public ReportListener<StepResult> listener;
    public TrainSession trainSession;
    protected View rootView;
    //引导背景View
    protected BackgroundLayout background;
    //浮动布局
    protected ViewGroup floatBar;
    //引导视图
    protected ViewGroup guideStep;
    //训练界面
    protected ViewGroup trainStep;
    //完成界面
    protected ViewGroup finishView;
    //失败界面
    protected ViewGroup failedView;
    protected Handler handler = new Handler();

    @Override
    public void setListener(ReportListener<StepResult> listener) {
        this.listener = listener;
    }

    /**
     * TrainActivity calls this before adding the fragment, so the session and listener are set by
     * the time the view is built.
     */
    public void bind(TrainSession trainSession, ReportListener<StepResult> listener) {
        this.trainSession = trainSession;
        setListener(listener);
    }

    public abstract int getStepType();

    public void detachListener() {
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.train_scene_frame_layout, container, false);
        background = (BackgroundLayout) rootView.findViewById(R.id.background);
        floatBar = (ViewGroup) rootView.findViewById(R.id.float_bar);
        guideStep = (ViewGroup) rootView.findViewById(R.id.guide_step);
        trainStep = (ViewGroup) rootView.findViewById(R.id.train_step);
        finishView = (ViewGroup) rootView.findViewById(R.id.train_finish);
        failedView = (ViewGroup) rootView.findViewById(R.id.train_failed);
        return rootView;
    }

    @Override
    public void resume() {
        // resume here only drops the listener. TrainActivity also calls it from its own onDestroy.
        detachListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resume();
    }
}
