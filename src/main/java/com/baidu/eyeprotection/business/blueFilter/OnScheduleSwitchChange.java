/*
 * Starts or stops the schedule on the bound service when the switch changes. Only the enabling
 * branch also refreshes the filter switch and strength views; both branches refresh the schedule
 * row.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.widget.CompoundButton;

class OnScheduleSwitchChange implements CompoundButton.OnCheckedChangeListener {

	final BlueFilterSettingActivity activity;
	
	OnScheduleSwitchChange(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (activity.filterService != null) {
				activity.filterService.startSchedule();
    		}
			activity.refreshSwitch();
			activity.refreshStrength();	
		} else {
			if (activity.filterService != null) {
				activity.filterService.stopSchedule();
			}
		}
	
		activity.refreshSchedule();
	}

}
