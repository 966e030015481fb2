/*
 * Runs the report loop on its own thread. Each pass waits on the report cache lock for nTimer
 * milliseconds and pushes statistics at most every ten seconds. It then flushes pending data,
 * clears expired entries and, when the network is up, reports one cached packet. The outcome of
 * each pass picks the next wait: short to keep draining work, long when idle, offline or failing.
 * A notifyAll on the same lock, as from a network change, ends the wait early, and an interrupt
 * ends the loop.
 */
package com.baidu.bair.impl.svc.knrlspace.report;

import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.userknrl.report.engine.ReportStats;
import com.baidu.bair.impl.svc.userknrl.report.cache.ReportCache;

import java.util.Date;

public class ReportRunnable implements Runnable {
	private static int shortInterval = 100;// << 100ms
	private static int longInterval = 10 * 60 * 1000;// << 10min
	private static int slowThreshold = 10 * 1000;// << 10s

	@Override
	public void run() {
		int nTimer = shortInterval;
		long lastTime = new Date().getTime();

		while (true) {

			synchronized (ReportCache.getInstance().getLock()) {
				try {
					// Waiting releases the lock so ReportNetListener can notify. An interrupt
					// while waiting, as sent by stop, breaks out of the loop and lets the thread
					// finish.
					ReportCache.getInstance().getLock().wait(nTimer);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}

			long ly = new Date().getTime();
			long ltime = ly - lastTime;
			// Example: with lastTime 0 and now 10,001, ltime is 10,001, above 10,000, so
			// statistics are pushed and lastTime resets to now.
			if (ltime > slowThreshold) {
				ReportCache.getInstance().reportStatistics();
				ReportStats.getInstance().pushQualityData();
				lastTime = ly;
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "ReportStatistics.getInstance().pushQualityData()" + ltime);
			}

			if (!ReportCache.getInstance().isPendingEmpty()) {// next to check pending packet
				ReportCache.getInstance().flushPending();
				nTimer = shortInterval;
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "saveCaches,set nTimer:" + nTimer);
				// Pending data takes priority: continue skips the network check and reporting
				// until the pending set is empty.
				continue;
			}

			ReportCache.getInstance().clearExpired();

			// Only bits 1 to 11 of the status are tested. A status of 1 gives 1 & 0xffe = 0 and is
			// treated as offline, while 2 gives 2 and counts as connected.
			int net = ServiceFramework.getInstance().getNetMonitorService().getNetworkStatus();
			// no connected network type bit set
			if ((net & 0xffe) == 0) {
				nTimer = longInterval;
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "check network not connected,set nTimer:" + nTimer);
				continue;
			} else {
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "check network connected");
			}

			if (!ReportCache.getInstance().isCacheEmpty()) {// to report packet in cache
				// Body and header error results leave nTimer unchanged, so the next wait reuses
				// the previous interval.
				int nInt = ReportCache.getInstance().reportOne(ServiceFramework.getInstance().getHostInfo().getAppId());
				if (nInt == ReportCache.RESULT_SUCCESS) {
					nTimer = shortInterval;
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "reportOne success,set nTimer:" + nTimer);
				} else if (nInt == ReportCache.RESULT_FAILED) {
					nTimer = longInterval;
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "reportOne failed,set nTimer:" + nTimer);
				} else if (nInt == ReportCache.RESULT_NO_FILE) {
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "reportOne no mission");
					// no packet to report, try to pack cached data
					if (ReportCache.getInstance().packageCachedData()) {
						nTimer = shortInterval;
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "pack cache success,set nTimer:" + nTimer);
					} else {
						nTimer = longInterval;
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "no cache need to send,set nTimer:" + nTimer);
					}
				} else if (nInt == ReportCache.RESULT_BODY_ERROR) {
					// bad packet, abandon
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "packet parse body error,abandon it");
				} else if (nInt == ReportCache.RESULT_HEADER_ERROR) {
					// bad packet, abandon
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "packet parse header error,abandon it");
				}
			} else {
				nTimer = longInterval;
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportRunnable", "no mission,set nTimer:" + nTimer);
			}
		}
	}
}
