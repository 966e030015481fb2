/*
 * Guide scene for the eye-movement step. The constructor fills the guide layout's title and
 * wording, prepares the potted-flower view in the training layout from the session's SVG, colours
 * and step number, and starts the MoveEyeball sound. start, pause and stop keep that sound in step
 * with the scene around the GuideScene base behaviour.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.GuideScene;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;

/**
 * 引导界面
 */
class EyesMovingGuideScene extends GuideScene {
    /**
     * The views go to GuideScene first; the lookups below then expect guideStep to hold
     * guide_title and guide_wording, and trainStep to hold potted_flowers.
     */
    EyesMovingGuideScene(TrainSession train, ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep,
            ViewGroup finishView, ViewGroup failedView) {
        super(train, floatBar, guideStep, trainStep, finishView, failedView);

        TextView tv = (TextView) guideStep.findViewById(R.id.guide_title);
        tv.setText(R.string.sport_train_title);
        tv = (TextView) guideStep.findViewById(R.id.guide_wording);
        tv.setText(R.string.sport_train_wording);

        // An exception anywhere in the flower setup skips the remaining calls, including
        // setVisibility, but the sound below still plays.
        try {
            PottedFlowers flower = (PottedFlowers) trainStep.findViewById(R.id.potted_flowers);
            flower.loadAnimation(train.openFlowerSvg());
            flower.setFlowerColors(train.getFlowerColors());
            // The number of flowers equals the session's current step number.
            flower.setFlowerCount(train.getStep());
            // Count, colours and animation must all be set before this call.
            flower.applyFlowerSettings();
            flower.setVisibility(View.VISIBLE);
            flower.setAlpha(1f);

        } catch (Exception e) {

        }
        // The sound is also started in the constructor, so it is already playing before start is
        // called.
        SoundPlayer.play(SoundEffect.MoveEyeball);
    }

    @Override
    protected int getStepId() {
        // 4 identifies this step to GuideScene; EyesMovingPartFinishScene reports the same number
        // when the step ends.
        return 4;
    }

    @Override
    public void start() {
        super.start();
        // Plays again after a pause or stop; a sound still playing is not restarted.
        SoundPlayer.play(SoundEffect.MoveEyeball);
    }

    @Override
    public void stop() {
        // The sound stops before super here, the reverse of CloseGuideScene's order.
        SoundPlayer.stopSound(SoundEffect.MoveEyeball);
        super.stop();
    }

    @Override
    public void pause() {
        // Pausing silences the sound before the base pauses; start plays it again.
        SoundPlayer.stopSound(SoundEffect.MoveEyeball);
        super.pause();
    }
}
