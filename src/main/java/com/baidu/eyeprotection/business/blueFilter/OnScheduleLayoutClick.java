/*
 * Opens a TimeSettingDialog preloaded with the current schedule by splitting getSchedule()'s four
 * values into a start pair and an end pair of hour and minute. It then refreshes the switch and
 * strength views.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.View;

class OnScheduleLayoutClick implements View.OnClickListener {

	final BlueFilterSettingActivity activity;
	
	OnScheduleLayoutClick(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int[] timePair = activity.filterService.getSchedule();
		activity.timeSettingDialog = new TimeSettingDialog(activity, new int[] {timePair[0], timePair[1]}, new int[] {timePair[2], timePair[3]});
		activity.refreshSwitch();
		activity.refreshStrength();
	}

}
