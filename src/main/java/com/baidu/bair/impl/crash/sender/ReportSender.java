/*
 * Delivers one built crash report; throws ReportSendException on failure.
 */
package com.baidu.bair.impl.crash.sender;

import android.content.Context;

import com.baidu.bair.impl.crash.collector.CrashReportData;

public interface ReportSender {
    void send(Context context, CrashReportData report) throws ReportSendException;
}
