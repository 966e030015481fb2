/*
 * Holds the filter's persisted settings in memory. The constructor loads each field from
 * ConfigManager with a default, and save() writes all eight fields back in one commit. When
 * nothing is stored, the filter is off, the resident notification is on, the schedule is off,
 * strength is 33, and the schedule runs from 21:00 to 7:00.
 */
package com.baidu.eyeprotection.business.blueFilter;

import com.baidu.eyeprotection.business.reward.ConfigManager;

class BlueFilterState {
	boolean filterOn = false;
	boolean residentEnabled = false;
	boolean scheduleEnabled = false;
	int strength;
	int scheduleStartHour;
	int scheduleStartMinute;
	int scheduleEndHour;
	int scheduleEndMinute;
	
	public BlueFilterState() {
		filterOn = ConfigManager.getInstance().getBoolean("isStartFilter", false);
		residentEnabled = ConfigManager.getInstance().getBoolean("isShowNotification", true);
		scheduleEnabled = ConfigManager.getInstance().getBoolean("isAutoFilter", false);
		strength = ConfigManager.getInstance().getInt("filterStrength", 33);
		scheduleStartHour = ConfigManager.getInstance().getInt("startHours", 21);
		scheduleStartMinute = ConfigManager.getInstance().getInt("startMinute", 0);
		scheduleEndHour = ConfigManager.getInstance().getInt("endHours", 7);
		scheduleEndMinute = ConfigManager.getInstance().getInt("endMinute", 0);
	}
	
	/**
	 * Writes every field on each call, so callers change the fields first and then save; the keys
	 * must match the ones the constructor reads.
	 */
	public void save() {
		ConfigManager.getInstance()
			.putBoolean("isStartFilter", filterOn)
			.putBoolean("isShowNotification", residentEnabled)
			.putBoolean("isAutoFilter", scheduleEnabled)
			.putInt("filterStrength", strength)
			.putInt("startHours", scheduleStartHour)
			.putInt("startMinute", scheduleStartMinute)
			.putInt("endHours", scheduleEndHour)
			.putInt("endMinute", scheduleEndMinute)
			.commit();
	}
}
