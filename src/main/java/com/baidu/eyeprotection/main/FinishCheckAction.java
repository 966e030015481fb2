/*
 * Wraps finishCheck as a Runnable so FinishCheckTimerTask can pass it to runOnUiThread.
 */
package com.baidu.eyeprotection.main;

/**
 * Ends the check on the main thread.
 */
class FinishCheckAction implements Runnable {
    final CheckFragment fragment;

    FinishCheckAction(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.finishCheck();
    }
}
