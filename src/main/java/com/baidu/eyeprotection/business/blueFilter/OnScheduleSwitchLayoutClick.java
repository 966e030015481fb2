/*
 * Lets the whole schedule row toggle the switch by setting it opposite to the service's
 * isScheduleEnabled(); the switch's change listener then does the work.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.View;

class OnScheduleSwitchLayoutClick implements View.OnClickListener {

	final BlueFilterSettingActivity activity;
	
	OnScheduleSwitchLayoutClick(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.scheduleSwitch.setChecked(!activity.filterService.isScheduleEnabled());
	}

}
