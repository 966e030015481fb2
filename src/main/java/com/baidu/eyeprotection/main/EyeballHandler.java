/*
 * A Handler bound to the main looper, so message 1552 is handled on the UI thread whichever thread
 * sends it.
 */
package com.baidu.eyeprotection.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1552 (obj: the fragment): no eyes were found while the eyeball swung, so it stops and
 * shrinks away.
 */
class EyeballHandler extends Handler {
    final CheckFragment fragment;

    EyeballHandler(CheckFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1552) {
            // The fragment acted on is taken from msg.obj, not from the field, and obj must be a
            // CheckFragment or the cast throws.
            CheckFragment target = (CheckFragment) msg.obj;
            // The animator may be null if it never started; the shrink animation runs either way.
            if (target.eyeballAnimator != null) {
                target.eyeballAnimator.cancel();
            }
            target.startShrinkAnimation();
        }
    }
}
