/*
 * Heartbeat task that reports the filter state and the resident-notification state, each as 1 for
 * on and 2 for off, plus a process-alive event. It then reposts itself on the service handler
 * every 10 minutes.
 */
package com.baidu.eyeprotection.business.blueFilter;

import com.baidu.eyeprotection.stats.ReportChannel;
import com.baidu.eyeprotection.stats.ReportManager;

class StartupRunnable implements Runnable {

	final BlueFilterService service;
	
	StartupRunnable(BlueFilterService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		ReportChannel reportChannel = ReportManager.getInstance().getCommonChannel();
		reportChannel.report(ReportManager.EventType.BFState, service.isFilterOn() ? 1 : 2);
		reportChannel.report(ReportManager.EventType.BFNotificationState, service.isResidentEnabled() ? 1 : 2);
		reportChannel.report(ReportManager.EventType.BFProcessExist, 0);
		
		service.handler.postDelayed(this, 10 * 60 * 1000);	// 10 min
	}

}
