/*
 * Interface for controlling the screen filter: its on/off state and strength, a daily start and
 * end schedule, a resident notification, and TimeSettingCallback listeners.
 */
package com.baidu.eyeprotection.business.blueFilter;

public interface BlueFilterController {
	public void addListener(TimeSettingCallback l);
	public void removeListener(TimeSettingCallback l);
	
	public void setFilterStrength(int strength);
	public void setSchedule(int startHour, int startMin, int endHour, int endMin);
	public void showResidentNotification();
	public void hideResidentNotification();
	public boolean isResidentEnabled();
	public boolean isFilterOn();
	public void startFilter();
	public void stopFilter();
	public int getStrength();
	public void startSchedule();
	public void stopSchedule();
	public boolean isScheduleEnabled();
	/**
	 * OnScheduleLayoutClick reads indices 0 and 1 as start hour and minute and indices 2 and 3 as
	 * end hour and minute.
	 */
	public int[] getSchedule();
}
