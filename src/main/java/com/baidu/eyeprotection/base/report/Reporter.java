/*
 * Lifecycle of a report source (start, pause, resume, stop), with a listener supplied through
 * setListener.
 */
package com.baidu.eyeprotection.base.report;

public interface Reporter<ReportDataType extends ReportData> {
    public void start();

    public void setListener(ReportListener<ReportDataType> reportListener);

    public void stop();

    public void pause();

    public void resume();
}
