/*
 * Final screen of a full training. onCreateView inflates the finish layout into trainStep and
 * draws the background and potted flowers from the session. It then binds the back-home and share
 * buttons, records the completed flower and shows the medal dialog with the session's step as the
 * flower count. Only trainStep is left visible. start reports FullTrainEnd. resume unbinds both
 * buttons and drops the dialog, which ShareClickListener rebuilds on demand.
 */
package com.baidu.eyeprotection.business.train.train_finish_step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.business.train.TrainStepFragment;
import com.baidu.eyeprotection.business.train.eyes_moving_step.PottedFlowers;
import com.baidu.eyeprotection.main.medalwall.MedalDialog;
import com.baidu.eyeprotection.stats.ReportManager;

public class FullTrainFinishFragment extends TrainStepFragment{

    /**
     * Package-visible so ShareClickListener can reuse or replace it.
     */
    MedalDialog medalWall;

    @Override
    public void start() {
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainEnd, 0);
    }

    @Override
    public void pause() {
    }

    /**
     * Nothing runs on this screen, so there is nothing to halt.
     */
    @Override
    public void stop() {
    }

    @Override
    public void resume() {
        View btn = trainStep.findViewById(R.id.back_home_btn);
        btn.setOnClickListener(null);
        btn = trainStep.findViewById(R.id.share_btn);
        btn.setOnClickListener(null);
        medalWall = null;
    }

    @Override
    public int getStepType() {
        // This -2 is the step type that BackHomeClickListener reports.
        return -2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Attaching to trainStep is what lets the findViewById calls below find the flowers and
        // buttons.
        inflater.inflate(R.layout.finish_scene_layout, trainStep, true);
        background.setBackgroundSvg(this.trainSession.openBackgroundSvg());

        // Any exception while setting up the flowers is swallowed, so the buttons, record and
        // dialog are still set up.
        try {
            PottedFlowers pottedFlowers =(PottedFlowers) trainStep.findViewById(R.id.flowers);
            pottedFlowers.loadAnimation(this.trainSession.openFlowerSvg());
            pottedFlowers.setFlowerColors(this.trainSession.getFlowerColors());
            pottedFlowers.setFlowerCount(this.trainSession.getStep());
            pottedFlowers.applyFlowerSettings();
            pottedFlowers.setVisibility(View.VISIBLE);
            pottedFlowers.setAlpha(1.0f);
        } catch (Exception e) {

        }
        View btn = trainStep.findViewById(R.id.back_home_btn);
        btn.setOnClickListener(new BackHomeClickListener(FullTrainFinishFragment.this));
        btn = trainStep.findViewById(R.id.share_btn);
        btn.setOnClickListener(new ShareClickListener(FullTrainFinishFragment.this));

        // notify training records flower count
        TrainingRecorder.getInstance().onFlowerAccomplished(trainSession.getFlowerId(), trainSession.getStep());

        // Created once here. ShareClickListener reuses it, or rebuilds it if resume() cleared it.
        if (medalWall == null) {
            medalWall = new MedalDialog(getActivity(), trainSession.getFlowerId(), true);
        }

        medalWall.setFlowerCount(trainSession.getStep());
        medalWall.show();

        // Every other panel is hidden, so only the finish content shows.
        trainStep.setVisibility(View.VISIBLE);
        floatBar.setVisibility(View.GONE);
        guideStep.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        finishView.setVisibility(View.GONE);
        return rootView;
    }
}
