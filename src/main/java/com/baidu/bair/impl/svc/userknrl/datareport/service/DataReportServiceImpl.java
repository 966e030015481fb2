/*
 * Report-session factory with no lifecycle work: init always returns 0 and release does nothing.
 */
package com.baidu.bair.impl.svc.userknrl.datareport.service;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.datareport.DataReport;
import com.baidu.bair.ext.svc.report.ReportSession;
import com.baidu.bair.impl.svc.core.ServiceFramework;

/**
 * Opens report sessions. A null config falls back to the framework's own config.
 */
public class DataReportServiceImpl implements DataReport {

    @Override
    public int init(Context context) {
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public ReportSession openSession(BairConfig config) {
        if (config == null) {
            // Callers can pass null to report under the host app's own configuration. Every call
            // creates a new session.
            config = ServiceFramework.getInstance().getAppConfig();
        }
        return new ReportSession(config);
    }
}
