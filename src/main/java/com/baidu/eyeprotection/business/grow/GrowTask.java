/*
 * A self-rescheduling Runnable on GrowView's growHandler: each run buzzes for 50 ms and queues
 * itself again 3000 ms later.
 */
package com.baidu.eyeprotection.business.grow;

/**
 * A short buzz every 3 s while the eyes are to stay closed.
 */
class GrowTask implements Runnable {
    final GrowView view;

    GrowTask(GrowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.vibrator.vibrate(50);
        view.growHandler.postDelayed(this, 3000);
    }
}
