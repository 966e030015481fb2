/*
 * Names each app sound and maps it to its raw audio resource; SoundPlayer loads each one into its
 * own MediaPlayer.
 */
package com.baidu.eyeprotection.core;

import com.baidu.eyeprotection.R;

public enum SoundEffect {
    Background(R.raw.background),
    FastBlink(R.raw.fast_blink),
    BlinkToBloom(R.raw.blink_bloom),
    CloseEyes(R.raw.close_eyes),
    MoveEyeball(R.raw.move_eyeball),
    CantDetectEyes(R.raw.cant_detect_eyes),
    RainDrop(R.raw.rain_sound),;


    SoundEffect(int resId) {
        this.resId = resId;
    }

    private int resId;

    public int getResId() {
        return resId;
    }
}
