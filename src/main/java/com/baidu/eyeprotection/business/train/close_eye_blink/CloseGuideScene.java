/*
 * Intro screen for the close-eye step. It sets the guide title and wording and loads the session's
 * seed image so the seed shows before training begins. It plays the close-eyes prompt; start plays
 * it again, and stop and pause silence it, each after the base call.
 */
package com.baidu.eyeprotection.business.train.close_eye_blink;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.GuideScene;
import com.baidu.eyeprotection.common_ui.SVGDispView;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;

/**
 * 引导界面
 */
class CloseGuideScene extends GuideScene {

    CloseGuideScene(TrainSession train, ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep,
            ViewGroup finishView, ViewGroup failedView) {
        super(train, floatBar, guideStep, trainStep, finishView, failedView);

        TextView tv = (TextView) guideStep.findViewById(R.id.guide_title);
        tv.setText(R.string.close_train_title);
        tv = (TextView) guideStep.findViewById(R.id.guide_wording);
        tv.setText(R.string.close_train_wording);
        // The seed view is found in trainStep rather than guideStep; CloseEyeTrainScene later sets
        // the same view from the same session and fades it out.
        SVGDispView svgView = (SVGDispView) trainStep.findViewById(R.id.flower_seed);
        svgView.setSVG(train.openSeedSvg());

        // Sound starts at construction and again in start; stop and pause both silence it after super.
        SoundPlayer.play(SoundEffect.CloseEyes);
    }

    @Override
    protected int getStepId() {
        // Step 2 matches the fragment's step type and the failed scene's id.
        return 2;
    }

    @Override
    public void start() {
        super.start();
        // Plays again after a pause or stop; a sound still playing is not restarted.
        SoundPlayer.play(SoundEffect.CloseEyes);
    }

    @Override
    public void stop() {
        super.stop();
        SoundPlayer.stopSound(SoundEffect.CloseEyes);
    }

    @Override
    public void pause() {
        super.pause();
        SoundPlayer.stopSound(SoundEffect.CloseEyes);
    }

}
