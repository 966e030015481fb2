/*
 * Process-wide singleton that passes each ReportData to at most one registered RecordCallback.
 * Setting the listener and dispatching are synchronized on the instance, and events sent while no
 * listener is set are dropped.
 */
package com.baidu.bair.impl.svc.update;

import com.baidu.bair.impl.svc.userknrl.callback.ReportData;
import com.baidu.bair.impl.svc.userknrl.callback.RecordCallback;

public class UpdateManager {

	/**
	 * Result codes that ModuleUpdater writes into ReportData.errorCode at the end of each round.
	 */
	public static int STATE_PARTIAL	= 1;
	public static int STATE_FAILED	= 2;
	public static int STATE_SUCCESS	= 0;
	public static int STATE_UNKNOWN	= 3;

	private RecordCallback listener = null;

	private static class InstanceHolder {
		private static final UpdateManager INSTANCE = new UpdateManager();
	}

	public static UpdateManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public synchronized void setListener(RecordCallback cl) {
		listener = cl;
	}

	public synchronized void dispatchEvent(ReportData data) {
		if (listener != null) {
			listener.onReport(data);
		}
	}

}
