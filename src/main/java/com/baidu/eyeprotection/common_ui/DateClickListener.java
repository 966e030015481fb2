package com.baidu.eyeprotection.common_ui;

import android.util.Log;
import android.view.View;

/**
 * Centres the tapped date in the calendar strip and selects it. The position comes from the view's
 * tag.
 */
class DateClickListener implements View.OnClickListener{
    final TrainCalendar.CalendarAdapter calendar;
    DateClickListener(TrainCalendar.CalendarAdapter c){
        calendar = c;
    }
    @Override
    public void onClick(View v) {
        int pos = (Integer)v.getTag();
        // Taps on the first three and the last three entries are ignored.
        if (pos >= 3 && pos < calendar.trainCalendar.entries.size() - 3) {
            // Offset of the tapped view's centre from the calendar's centre. Left 300, width 100
            // and calendar width 720 give -10.
            int initialLeft = v.getLeft() + v.getWidth() / 2 - calendar.trainCalendar.getWidth() / 2;
            Log.i("offset", "offset " + initialLeft);
            calendar.trainCalendar.smoothScrollBy(initialLeft, 0);
            calendar.trainCalendar.setCurDate(pos);
            calendar.trainCalendar.getAdapter().notifyDataSetChanged();
        }
    }
}
