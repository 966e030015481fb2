/*
 * A TimerTask runs on the Timer's own thread, so this hands the action to the UI thread through
 * runOnUiThread instead of calling finishCheck directly.
 */
package com.baidu.eyeprotection.main;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs the finish action on the main thread when the timer fires, if the fragment still has its
 * activity.
 */
class FinishCheckTimerTask extends TimerTask {
    final CheckFragment fragment;
    final FinishCheckAction action;

    FinishCheckTimerTask(CheckFragment fragment, FinishCheckAction action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // If the fragment is detached the action is dropped, so finishCheck never runs.
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
