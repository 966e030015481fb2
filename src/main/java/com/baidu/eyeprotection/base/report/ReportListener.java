/*
 * Callback that receives a report payload typed to a ReportData subclass.
 */
package com.baidu.eyeprotection.base.report;

public interface ReportListener<ReportDataType extends ReportData> {
    public void onReport(ReportDataType reportData);
}
