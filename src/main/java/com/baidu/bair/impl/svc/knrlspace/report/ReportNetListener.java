/*
 * Network-change listener that calls notifyAll on the report cache lock, so a report loop waiting
 * on that lock wakes at once instead of sleeping out its timer.
 */
package com.baidu.bair.impl.svc.knrlspace.report;

import com.baidu.bair.ext.svc.netmonitor.NetworkListener;
import com.baidu.bair.impl.svc.userknrl.report.cache.ReportCache;

class ReportNetListener implements NetworkListener {

	final ReportServiceStub owner;

	ReportNetListener(ReportServiceStub owner) {
		this.owner = owner;
	}

	@Override
	public void onNetChanged(int type) {
		// wake the report thread
		synchronized (ReportCache.getInstance().getLock()) {
			ReportCache.getInstance().getLock().notifyAll();
		}
	}
}
