/*
 * Adapts EventListener to this package's CheckCallback under different names; it keeps no state,
 * so repeated events reach the callback as repeated calls.
 */
package com.baidu.eyeprotection.util.detect;

import com.baidu.eyeprotection.util.event.EventListener;

/**
 * Hands BlinkDetector's events to a CheckCallback: a result is the face state, a stop is closed
 * eyes and a start is eyes opened again.
 */
public class CheckCallbackListener implements EventListener {
    private final CheckCallback callback;

    public CheckCallbackListener(CheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onEyesOpened();
    }

    @Override
    public void onResult(boolean success) {
        // success is passed on as found: true when a face is present, false when there is none.
        callback.onFaceStateChanged(success);
    }

    @Override
    public void onStop() {
        callback.onEyesClosed();
    }
}
