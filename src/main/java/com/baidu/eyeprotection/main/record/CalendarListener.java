/*
 * Fades the buoy out over 300 ms when the calendar starts scrolling. When the date settles, it
 * refreshes the header and posts FadeInRunnable to reposition the buoy and fade it back in.
 */
package com.baidu.eyeprotection.main.record;

import android.animation.ObjectAnimator;

import com.baidu.eyeprotection.common_ui.TrainCalendar;

class CalendarListener implements TrainCalendar.DateChangeListener {
    final RecordActivity activity;

    CalendarListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStarted() {
        if (activity.buoy != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.buoy, "Alpha",
                    activity.buoy.getAlpha(), 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public void onDateChanged() {
        if (activity.buoy != null) {
            activity.updateViews();
            // Posted to the calendar's queue, so the buoy move and fade run after this callback
            // returns.
            activity.calendar.post(new FadeInRunnable(this));
        }
    }
}
