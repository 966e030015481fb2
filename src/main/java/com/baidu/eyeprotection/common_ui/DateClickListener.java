/*
 * Handles a tap on a calendar date view: it centers the tapped view in the calendar, makes it the
 * current date and redraws the list.
 */
package com.baidu.eyeprotection.common_ui;

import android.util.Log;
import android.view.View;

class DateClickListener implements View.OnClickListener{
    final TrainCalendar.CalendarAdapter adapter;
    DateClickListener(TrainCalendar.CalendarAdapter c){
        adapter = c;
    }
    @Override
    public void onClick(View v) {
        int pos = (Integer)v.getTag();
        // Only positions at least three from either end react, so with 10 entries that is 3 to 6.
        // A view with left 400 and width 100 in a 600-wide calendar scrolls by 450 - 300 = 150.
        if (pos >= 3 && pos < adapter.trainCalendar.entries.size() - 3) {
            int offset = v.getLeft() + v.getWidth() / 2 - adapter.trainCalendar.getWidth() / 2;
            Log.i("offset", "offset " + offset);
            adapter.trainCalendar.smoothScrollBy(offset, 0);
            adapter.trainCalendar.setCurDate(pos);
            adapter.trainCalendar.getAdapter().notifyDataSetChanged();
        }
    }
}
