/*
 * Switch listener that shows or hides the resident notification through the bound service and
 * skips that call while no service is bound. It then always refreshes the resident row.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.widget.CompoundButton;

class OnResidentSwitchChange implements CompoundButton.OnCheckedChangeListener {

	final BlueFilterSettingActivity activity;
	
	OnResidentSwitchChange(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (activity.filterService != null) {
				activity.filterService.showResidentNotification();
    		}
		} else {
			if (activity.filterService != null) {
				activity.filterService.hideResidentNotification();
			}
		}
		
		activity.refreshResident();	
	}

}
