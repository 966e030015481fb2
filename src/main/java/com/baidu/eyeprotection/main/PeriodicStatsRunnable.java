/*
 * Reports KPI tag 1, then reposts itself on the UI handler every 15 minutes (15 * 60 * 1000 =
 * 900000 ms) until uiHandler is null.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.stats.ReportManager;

class PeriodicStatsRunnable implements Runnable {
    final MainActivity activity;

    PeriodicStatsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ReportManager.getInstance().reportKpiTag(1);
        if (null != activity.uiHandler) {
            activity.uiHandler.postDelayed(this, 15 * 60 * 1000);
        }
    }
}
