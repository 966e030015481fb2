/*
 * Runs the same three steps as ScheduleEndRunnable, but reaches the service through the
 * ScheduleStartRunnable that created it.
 */
package com.baidu.eyeprotection.business.blueFilter;

class ScheduleEndTask implements Runnable {

	final ScheduleStartRunnable startRunnable;
	
	ScheduleEndTask(ScheduleStartRunnable startRunnable) {
		this.startRunnable = startRunnable;
	}
	
	@Override
	public void run() {
		startRunnable.service.stopFilter();
		startRunnable.service.startSchedule();
		startRunnable.service.notifyListeners();
	}

}
