/*
 * Carries one TrainEvent to TrainSceneFragment.handleEvent. onReport posts it to the fragment's
 * handler, so the scene switch runs from the handler's queue instead of inside the reporting call.
 */
package com.baidu.eyeprotection.business.train.base_train_scene;

class DispatchEventRunnable implements Runnable {
    final TrainSceneFragment fragment;
    final TrainEvent event;

    DispatchEventRunnable(TrainSceneFragment fragment, TrainEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        fragment.handleEvent(event);
    }
}
