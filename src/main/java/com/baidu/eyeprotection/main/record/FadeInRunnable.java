/*
 * Moves the buoy over the newly selected day, then animates its alpha from its current value to 1
 * over 300 ms, undoing CalendarListener's fade-out.
 */
package com.baidu.eyeprotection.main.record;

import android.animation.ObjectAnimator;

class FadeInRunnable implements Runnable {
    final CalendarListener parent;

    FadeInRunnable(CalendarListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updateBuoy();
        ObjectAnimator animator = ObjectAnimator.ofFloat(parent.activity.buoy, "Alpha",
                parent.activity.buoy.getAlpha(), 1);
        animator.setDuration(300);
        animator.start();
    }
}
