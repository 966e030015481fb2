/*
 * Intro screen for the fast-blink step: sets the guide title and wording, shows the seed SVG in
 * its reset, ungrown state, and plays the FastBlink sound. start plays the sound again, and pause
 * and stop stop it, tying the sound to the scene's lifecycle.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.GuideScene;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;

class FastBlinkGuideScene extends GuideScene {
    public FastBlinkGuideScene(TrainSession trainSession, ViewGroup floatBarLayout, ViewGroup guideLayout,
                               ViewGroup sceneLayout, ViewGroup finishLayout,
                               ViewGroup failedLayout) {
        super(trainSession, floatBarLayout, guideLayout, sceneLayout, finishLayout, failedLayout);
        ((TextView)guideLayout.findViewById(R.id.guide_title)).setText(R.string.fast_train_title);
        ((TextView)guideLayout.findViewById(R.id.guide_wording)).setText(R.string.fast_train_wording);

        // If the seed view or its SVG stream can't be obtained, the exception is dropped and the
        // guide runs without the seed.
        try {
            Seed seed = (Seed) sceneLayout.findViewById(R.id.seed);
            seed.setSVG(trainSession.openSeedSvg());
            seed.reset();
        } catch (Exception ex) {
        }

        SoundPlayer.play(SoundEffect.FastBlink);
    }

    @Override
    public void start() {
        super.start();
        // Plays again after a pause or stop; a sound still playing is not restarted.
        SoundPlayer.play(SoundEffect.FastBlink);
    }

    @Override
    public void pause() {
        super.pause();
        SoundPlayer.stopSound(SoundEffect.FastBlink);
    }

    @Override
    public void stop() {
        super.stop();
        SoundPlayer.stopSound(SoundEffect.FastBlink);
    }

    /**
     * Same step id 1 as the failed and finish side of this step.
     */
    @Override
    protected int getStepId() {
        return 1;
    }
}
