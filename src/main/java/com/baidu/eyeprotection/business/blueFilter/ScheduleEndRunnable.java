/*
 * Schedule end task: stops the filter, arms the schedule again through startSchedule(), and
 * notifies the service's listeners.
 */
package com.baidu.eyeprotection.business.blueFilter;

class ScheduleEndRunnable implements Runnable {

	final BlueFilterService service;
	
	ScheduleEndRunnable(BlueFilterService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.stopFilter();
		service.startSchedule();
		service.notifyListeners();
	}

}
