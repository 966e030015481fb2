/*
 * Wraps one BairConfig so callers can send ReportData without naming the config each time. Each
 * send turns the data into its string form and passes it to the process-wide StatsReporter, along
 * with the flags and the fixed expiry from ReportConstants.
 */
package com.baidu.bair.ext.svc.report;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.impl.svc.stats.StatsReporter;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;
import com.baidu.bair.impl.svc.userknrl.report.engine.ReportConstants;

/**
 * Sends statistics messages for one app config. Each message goes to the report service, which
 * caches it and uploads it once a network allowed by the flags is connected.
 */
public class ReportSession {

    private final BairConfig config;
    private ReportCallback callback;

    public ReportSession(BairConfig config) {
        this.config = config;
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * flags is the mask of network types the upload may use, e.g. 2 for Wi-Fi only and 4094 for
     * any connected network.
     */
    public void send(ReportData data, int flags) {
        // Text is passed, not the object, so what reaches the cache is whatever
        // ReportData.toString builds.
        StatsReporter.getInstance().report(flags, ReportConstants.EXPIRE_DAYS, config, data.toString());
    }

    /**
     * Sends on any connected network.
     */
    public void send(ReportData data) {
        send(data, 4094);
    }
}
