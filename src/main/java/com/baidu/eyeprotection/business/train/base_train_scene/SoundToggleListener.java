/*
 * Keeps the global sound mute flag in step with the progress bar's sound button: checked means
 * sound on, which matches the button's initial !isMuted state.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

import com.baidu.eyeprotection.common_ui.CheckImageView;
import com.baidu.eyeprotection.core.SoundPlayer;

class SoundToggleListener implements CheckImageView.OnCheckedChangeListener {
    final TrainProgressController owner;

    SoundToggleListener(TrainProgressController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CheckImageView view, boolean checked) {
        SoundPlayer.setMuted(!checked);
    }
}
