package com.baidu.eyeprotection.business.train.slow_blink_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.GuideScene;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;
import com.baidu.eyeprotection.common_ui.FlowerView;

/**
 * Guide for step 3. The constructor sets the texts, primes the flower animation and starts the
 * sound.
 */
class SlowBlinkGuideScene extends GuideScene {

    public SlowBlinkGuideScene(TrainSession ts, ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep, ViewGroup finishView, ViewGroup failedView) {
        super(ts, floatBar, guideStep, trainStep, finishView, failedView);
        TextView title = (TextView) guideStep.findViewById(R.id.guide_title);
        title.setText(R.string.slow_train_title);
        TextView wording = (TextView) guideStep.findViewById(R.id.guide_wording);
        wording.setText(R.string.slow_train_wording);

        FlowerView flowerView = (FlowerView) trainStep.findViewById(R.id.flower);
        // Makes the same updateAnimation call as the training scene, so the flower matches when
        // training begins.
        flowerView.loadAnimation(ts.openFlowerSvg(), true);

        // start playing sound effect
        SoundPlayer.play(SoundEffect.BlinkToBloom);
    }

    /**
     * Plays the sound again after a pause or stop; a sound still playing is not restarted.
     */
    @Override
    public void start() {
        super.start();
        SoundPlayer.play(SoundEffect.BlinkToBloom);
    }

    /**
     * The sound starts in the constructor and again in start(), so both pause() and stop() stop it.
     */
    @Override
    public void pause() {
        super.pause();
        // stop playing sound effect
        SoundPlayer.stopSound(SoundEffect.BlinkToBloom);
    }

    @Override
    public void stop() {
        super.stop();
        // stop playing sound effect
        SoundPlayer.stopSound(SoundEffect.BlinkToBloom);
    }

    @Override
    protected int getStepId() {
        return 3;
    }

}
