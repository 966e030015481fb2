package com.baidu.eyeprotection.business.blueFilter;

import com.baidu.eyeprotection.business.reward.ConfigManager;

/**
 * Persisted filter settings. Values are read once on construction and written back only by save.
 */
class BlueFilterState {
	boolean startFilter = false;
	boolean showNotification = false;
	boolean autoFilter = false;
	int filterStrength;
	int startHours;
	int startMinute;
	int endHours;
	int endMinute;
	
	public BlueFilterState() {
		startFilter = ConfigManager.getInstance().getBoolean("isStartFilter", false);
		showNotification = ConfigManager.getInstance().getBoolean("isShowNotification", true);
		autoFilter = ConfigManager.getInstance().getBoolean("isAutoFilter", false);
		// Defaults are strength 33 and a schedule from 21:00 to 07:00, a window that crosses
		// midnight.
		filterStrength = ConfigManager.getInstance().getInt("filterStrength", 33);
		startHours = ConfigManager.getInstance().getInt("startHours", 21);
		startMinute = ConfigManager.getInstance().getInt("startMinute", 0);
		endHours = ConfigManager.getInstance().getInt("endHours", 7);
		endMinute = ConfigManager.getInstance().getInt("endMinute", 0);
	}
	
	public void save() {
		// All eight keys are written in a single commit.
		ConfigManager.getInstance()
			.putBoolean("isStartFilter", startFilter)
			.putBoolean("isShowNotification", showNotification)
			.putBoolean("isAutoFilter", autoFilter)
			.putInt("filterStrength", filterStrength)
			.putInt("startHours", startHours)
			.putInt("startMinute", startMinute)
			.putInt("endHours", endHours)
			.putInt("endMinute", endMinute)
			.commit();
	}
}
