/*
 * Polling task on the service's handler that reposts itself every checkIntervalMs on every path.
 * While the filter is on and the screen is on, it scans running processes and skips any whose
 * readable oom_score_adj is non-zero or unparsable. It looks for a process with the fg policy
 * whose name contains a whitelisted package, hides the overlay when one is found, and shows it
 * again once none is found. While the filter is off, it clears the hidden state and, once after
 * the filter was seen active, requests garbage collection.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.os.Handler;
import android.os.PowerManager;

import java.io.File;
import java.util.Iterator;

class PowerCheckRunnable implements Runnable {

	final BlueFilterService service;
	final Handler handler;
	final PowerManager powerManager;
	
	PowerCheckRunnable(BlueFilterService service, Handler handler, PowerManager powerManager) {
		this.service = service;
		this.handler = handler;
		this.powerManager = powerManager;
	}
	
	@Override
	public void run() {
		
		// 没有开启过滤，间隔指定时间再次检查
		if (!service.isFilterOn()) {
			// hiddenForWhiteList is true only while this runnable has the overlay hidden.
			service.hiddenForWhiteList = false;
			handler.postDelayed(this, service.checkIntervalMs);
			// foregroundStarted is set on each screen-on pass while the filter is on, so this GC
			// request runs once per switch to off rather than on every poll.
			if (service.foregroundStarted) {
            	service.foregroundStarted = false;
            	System.gc();
            	System.runFinalization();
            }
		} else {
			// 开启了过滤，屏幕未亮时稍后再检查
			if (!powerManager.isScreenOn()) {
				// While the screen is off, the overlay stays in whatever state it already had.
				handler.postDelayed(this, service.checkIntervalMs);
			} else {
				service.foregroundStarted = true;
				// 只处理 oom_score_adj 为 0 或无法读取的进程
				boolean whiteListedInForeground = false;
		        for (ProcessManager.Process process: ProcessManager.getRunningProcesses()) {
		        	int pid = process.pid;
		        	try {
		        		File oomAdjFile = new File(String.format("/proc/%d/oom_score_adj", pid));
		        		if (oomAdjFile.canRead()) {
		        			try {
		        				String oomAdjStr = BlueFilterService.readFile(oomAdjFile.getAbsolutePath());
		        				int oomAdj = Integer.parseInt(oomAdjStr);
		        				if (oomAdj != 0) {
		        					continue;
		        				}
		        			} catch (Exception e) {
		        				continue;
		        			}
		        		}
		        		
		        		if (process.policy.equals("fg")) {
			        		String cmdline = process.name;
			        		if (service.whiteList != null) {
			        			Iterator<String> it = service.whiteList.iterator();
			        			while (it.hasNext()) {
			        				String packageName = it.next();
			        				// The match is on a substring of the process name, so
			        				// com.example.app also matches a sub-process named
			        				// com.example.app:push.
			        				if (cmdline.indexOf(packageName) != -1) {
			        					whiteListedInForeground = true;
			        					// break leaves only the whitelist loop; the process scan
			        					// still continues after a match.
			        					break;
			        				}
			        			}
			        		}
		        		}
		        	} catch (Exception e) {
		        		// An error on one process is printed, and the scan moves on to the next
		        		// process.
		        		e.printStackTrace();
		        	}
		        }
		        // hiddenForWhiteList makes hide and show run only on a state change, not on every poll.
		        if (whiteListedInForeground) {
		        	if (!service.hiddenForWhiteList) {
		        		service.hiddenForWhiteList = true;
		        		service.filterView.hide();
		        	}
		        } else {
		        	if (service.hiddenForWhiteList) {
		        		service.hiddenForWhiteList = false;
		        		service.filterView.show();
		        	}
		        }
		        handler.postDelayed(this, service.checkIntervalMs);
			}
		}
	}

}
