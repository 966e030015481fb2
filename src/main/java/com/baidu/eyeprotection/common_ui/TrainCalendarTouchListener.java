/*
 * Touch listener for TrainCalendar that reports the start of a drag once per gesture and arms the
 * snap-after-scroll listener. It returns false, so the RecyclerView still scrolls.
 */
package com.baidu.eyeprotection.common_ui;

import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TrainCalendarTouchListener implements View.OnTouchListener {

    final TrainCalendar calendar;
    /**
     * Set on the first ACTION_MOVE and cleared on ACTION_UP, so onScrollStarted fires once per
     * gesture.
     */
    boolean dragging;

    TrainCalendarTouchListener(TrainCalendar calendar) {
        this.calendar = calendar;
        this.dragging = false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        
        if (!dragging && action == MotionEvent.ACTION_MOVE) {
            if (this.calendar.dateChangeListener != null) {
            	this.calendar.dateChangeListener.onScrollStarted();
            }
            dragging = true;
        }
        
        if (action == MotionEvent.ACTION_UP) {
            dragging = false;
        }
        
        Log.i("onTouch", "onTouch " + action);
        
        // Reattached on every event because CalendarScrollListener removes itself after each snap.
        this.calendar.setOnScrollListener(this.calendar.scrollListener);
        return false;
    }
}
