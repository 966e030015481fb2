/*
 * Forwards each cloud-control report to the RecordCallback given to setDelegate, and drops reports
 * made while no delegate is set. Both methods share one lock, so setDelegate waits for any report
 * in progress.
 */
package com.baidu.bair.impl.svc.core.cloudcontrol;

import com.baidu.bair.impl.svc.userknrl.callback.RecordCallback;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

public class StatReporter {
    private static class InstanceHolder {
        private static final StatReporter instance = new StatReporter();
    }

    public static StatReporter getInstance() {
        return InstanceHolder.instance;
    }

    private RecordCallback delegate = null;

    public synchronized void setDelegate(RecordCallback delegate) {
        this.delegate = delegate;
    }

    public synchronized void report(ReportData data) {
        if (this.delegate != null)
            this.delegate.onReport(data);
    }
}
