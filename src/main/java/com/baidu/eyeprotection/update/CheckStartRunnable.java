/*
 * Runnable that, when run, calls onCheckStart on the proxy held by its DelayedUpdateCallback.
 */
package com.baidu.eyeprotection.update;

class CheckStartRunnable implements Runnable {

    CheckStartRunnable(DelayedUpdateCallback d) {
        owner = d;
    }

    final DelayedUpdateCallback owner;
    @Override
    public void run() {
        owner.proxy.onCheckStart();
    }
}
