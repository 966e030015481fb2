/*
 * Runnable bound to one TrainFragment that calls the fragment's onTimeout when run.
 */
package com.baidu.eyeprotection.base;

/**
 * Runs the fragment's timeout when its countdown ends.
 */
class TimeoutRunnable implements Runnable {
    final TrainFragment fragment;

    TimeoutRunnable(TrainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onTimeout();
    }
}
