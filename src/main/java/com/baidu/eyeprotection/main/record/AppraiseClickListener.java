/*
 * Opens the appraisal dialog for the calendar's selected day and reports the click, that day's
 * minutes and the total minutes.
 */
package com.baidu.eyeprotection.main.record;

import android.view.View;

import com.baidu.eyeprotection.common_ui.TrainCalendar;
import com.baidu.eyeprotection.stats.ReportManager;

class AppraiseClickListener implements View.OnClickListener {
    final RecordActivity activity;

    AppraiseClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated taps never stack dialogs.
        if (activity.appraiseDialog == null || !activity.appraiseDialog.isShowing()) {
            TrainCalendar.CalendarEntry entry = activity.calendar.getCurData();
            // The selected day's minutes are passed as dayMinutes.
            activity.appraiseDialog = new AppraiseDialog(activity,
                    activity.calendar.getTotalTime(), entry.duration,
                    activity.calendar.getCurData().date);
            // Reports value 1 for RecordClick; the train-again button reports value 2 on the same
            // event.
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordClick, 1);
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordClick_TodayTime,
                    entry.duration);
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordClick_TotalTime,
                    activity.calendar.getTotalTime());
        }
    }
}
