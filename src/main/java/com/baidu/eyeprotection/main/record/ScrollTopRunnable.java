/*
 * Places the buoy over the selected day and scrolls the calendar's scroll view back to its top.
 */
package com.baidu.eyeprotection.main.record;

import com.baidu.eyeprotection.R;

class ScrollTopRunnable implements Runnable {
    final RecordActivity activity;

    ScrollTopRunnable(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateBuoy();
        activity.findViewById(R.id.calendar_scrollview).scrollTo(0, 0);
    }
}
