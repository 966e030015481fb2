/*
 * Makes the whole row toggle the resident switch by setting it opposite to the service's state;
 * this fires the switch's own change listener when the state actually changes.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.View;

class OnResidentLayoutClick implements View.OnClickListener {

	final BlueFilterSettingActivity activity;
	
	OnResidentLayoutClick(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.residentSwitch.setChecked(!activity.filterService.isResidentEnabled());
	}

}
