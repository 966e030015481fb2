/*
 * Click handler for the off button that stops the filter on the bound service if one is present.
 * Refreshing the switch and strength views and reporting the click happen even when no service is
 * bound.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.View;

import com.baidu.eyeprotection.stats.ReportManager;

class OnSwitchOffClick implements View.OnClickListener {

	final BlueFilterSettingActivity activity;
	
	OnSwitchOffClick(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.filterService != null) {
			activity.filterService.stopFilter();
		}
		activity.refreshSwitch();
		activity.refreshStrength();
		ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickBFSwitch, 0);
	}

}
