/*
 * Passes the scene container's width and height to the leaf as its horizontal and vertical ranges
 * when run; EyesMovingScene posts it to a Handler so it runs after construction.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.view.ViewGroup;

 class EyesMovingSizer implements Runnable {

    final EyesMovingScene owner;
    final ViewGroup container;

    EyesMovingSizer(EyesMovingScene owner, ViewGroup container){
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void run() {
        this.owner.leaf.setHorizontalRange(this.container.getWidth());
        this.owner.leaf.setVerticalRange(this.container.getHeight());
    }
}
