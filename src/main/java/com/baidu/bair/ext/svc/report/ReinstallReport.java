/*
 * Report message with a fixed id; a caller sets the reinstall flag before sending it through a
 * ReportSession.
 */
package com.baidu.bair.ext.svc.report;

import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

/**
 * KPI message (id 100) telling that the app was installed on this device before.
 */
public class ReinstallReport extends ReportData {

    public ReinstallReport() {
        super(100);
    }

    public void markReinstalled() {
        put("reinstall", 1);
    }
}
