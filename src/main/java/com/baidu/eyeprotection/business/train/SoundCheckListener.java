/*
 * Maps the button's check state onto SoundPlayer's mute flag, inverted. The held TrainView is not
 * consulted.
 */
package com.baidu.eyeprotection.business.train;

import com.baidu.eyeprotection.common_ui.CheckImageView;
import com.baidu.eyeprotection.core.SoundPlayer;

/**
 * TrainView's sound button: checked means sound on.
 */
class SoundCheckListener implements CheckImageView.OnCheckedChangeListener {
    final TrainView view;

    SoundCheckListener(TrainView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CheckImageView group, boolean checked) {
        // The mute setting is global, so it also covers sounds started elsewhere.
        SoundPlayer.setMuted(!checked);
    }
}
