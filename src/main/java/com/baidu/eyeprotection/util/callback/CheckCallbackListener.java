/*
 * Adapts EventListener to a CheckCallback: each EventListener method calls the callback method
 * with the same role and passes the result flag through unchanged, adding no state or filtering.
 */
package com.baidu.eyeprotection.util.callback;

import com.baidu.eyeprotection.util.event.EventListener;

/**
 * Hands BlinkDetector's events to a CheckCallback one to one.
 */
public class CheckCallbackListener implements EventListener {
    private final CheckCallback callback;

    public CheckCallbackListener(CheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onCheckStarted();
    }

    @Override
    public void onResult(boolean success) {
        callback.onCheckResult(success);
    }

    @Override
    public void onStop() {
        callback.onCheckStopped();
    }
}
