/*
 * Listener called with the ReportData that describes how one SDK flow ended.
 */
package com.baidu.bair.impl.svc.userknrl.callback;

/**
 * Receives the outcome of an SDK flow (update check, module update, cloud control).
 */
public interface RecordCallback {
    public void onReport(ReportData data);
}
