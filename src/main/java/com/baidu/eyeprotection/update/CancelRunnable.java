package com.baidu.eyeprotection.update;

class CancelRunnable implements Runnable {

    CancelRunnable(DelayedUpdateCallback d) {
        owner = d;
    }

    final DelayedUpdateCallback owner;
    @Override
    public void run() {
        owner.proxy.onCancel();
    }
}
