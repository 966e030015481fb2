/*
 * Schedule start task: turns the filter on, notifies listeners, then posts a new ScheduleEndTask
 * on the service's disable handler to run after millisUntilEnd() milliseconds.
 */
package com.baidu.eyeprotection.business.blueFilter;

class ScheduleStartRunnable implements Runnable {

	final BlueFilterService service;
	
	ScheduleStartRunnable(BlueFilterService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.startFilter();
		service.notifyListeners();
		service.disableRunnable = new ScheduleEndTask(this);
		service.disableHandler.postDelayed(service.disableRunnable, service.millisUntilEnd());
	}

}
