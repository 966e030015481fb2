/*
 * Builds its content view from dialog_time_setting and seeds both pickers from the given pairs.
 * The OK and cancel buttons are both routed to this one listener, which tells them apart by view
 * id.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.common_ui.BFTimePicker;

/**
 * Shows itself on construction with two time pickers preset to the schedule. OK hands the picked
 * start and end to the setting screen through applySchedule; cancel only closes it.
 */
class TimeSettingDialog implements View.OnClickListener {
    final BlueFilterSettingActivity activity;
    final AlertDialog dialog;
    final BFTimePicker startPicker;
    final BFTimePicker endPicker;

    /**
     * start and end are {hour, minute} pairs.
     */
    TimeSettingDialog(BlueFilterSettingActivity activity, int[] start, int[] end) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_time_setting, null);
        startPicker = (BFTimePicker) view.findViewById(R.id.time_setting_start);
        endPicker = (BFTimePicker) view.findViewById(R.id.time_setting_end);
        // Each array needs at least two elements; a shorter one throws here, before any dialog
        // appears.
        startPicker.setHour(start[0]);
        startPicker.setMinute(start[1]);
        endPicker.setHour(end[0]);
        endPicker.setMinute(end[1]);
        view.findViewById(R.id.time_setting_ok).setOnClickListener(this);
        view.findViewById(R.id.time_setting_cancel).setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // builder.show() creates and displays the dialog in one step; the handle is kept so
        // onClick can dismiss it.
        dialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_setting_ok) {
            // Packed as {startHour, startMinute, endHour, endMinute}; for example, 22:30 to 07:00
            // gives {22, 30, 7, 0}. Nothing here checks that the end comes after the start.
            activity.applySchedule(new int[] {startPicker.getSelectedHour(), startPicker.getSelectedMinute(),
                    endPicker.getSelectedHour(), endPicker.getSelectedMinute()});
        }
        // Both buttons reach this line, so the dialog always closes; on OK it closes after
        // applySchedule has returned.
        dialog.dismiss();
    }
}
