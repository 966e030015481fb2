/*
 * Background thread that uploads every stored ".baircrash" report and removes each one it has
 * dealt with. Files are read through CrashReportStore, sent with a new DefaultReportSender and
 * then deleted. CrashReporter starts one worker per report and may join it before killing the
 * process.
 */
package com.baidu.bair.impl.crash;

import android.content.Context;

import com.baidu.bair.impl.crash.collector.CrashReportData;
import com.baidu.bair.impl.crash.sender.DefaultReportSender;
import com.baidu.bair.impl.crash.sender.ReportSendException;
import com.baidu.bair.impl.crash.sender.ReportSender;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class ReportSenderWorker extends Thread {
    private final Context context;

    public ReportSenderWorker(Context context) {
        this.context = context;
    }

    private void sendAllReports(Context context) {
        CrashReporter.logger.debug(CrashReporter.TAG, "#checkAndSendReports - start");

        String[] reportFileNames = new CrashReportFinder(context).listCrashFiles();
        // Sorting by name orders reports by type, then hash, then time, matching how CrashReporter
        // builds the names.
        Arrays.sort(reportFileNames);
        for (String reportFileName : reportFileNames) {
            CrashReporter.logger.debug(CrashReporter.TAG, "Sending file " + reportFileName);

            try {
                CrashReportData crashReportData = new CrashReportStore(context).readReport(reportFileName);
                sendReport(crashReportData);
                deleteReportFile(context, reportFileName);
            } catch (RuntimeException e) {
                CrashReporter.logger.error(CrashReporter.TAG, "Failed to send crash reports for " + reportFileName, e);
                deleteReportFile(context, reportFileName);
                break;
            } catch (IOException e) {
                CrashReporter.logger.error(CrashReporter.TAG, "Failed to load crash report for " + reportFileName, e);
                deleteReportFile(context, reportFileName);
                break;
            } catch (ReportSendException e) {
                CrashReporter.logger.error(CrashReporter.TAG, "Failed to send crash report for " + reportFileName, e);
            }
        }

        CrashReporter.logger.debug(CrashReporter.TAG, "#checkAndSendReports - finish");
    }

    /**
     * Resolves the directory again and skips names that are not a regular file, such as files
     * already deleted.
     */
    private void deleteReportFile(Context context, String reportFileName) {
        File reportFile = new File(CrashReportFinder.getCrashDirectory(context), reportFileName);
        if (reportFile.isFile()) {
            if (!reportFile.delete()) {
                CrashReporter.logger.error(CrashReporter.TAG, "Could not delete error report : " + reportFileName);
            }
        }
    }

    /**
     * The failure is logged and rethrown, so sendAllReports keeps the file.
     */
    private void sendReport(CrashReportData report) throws ReportSendException {
        final ReportSender reportSender = new DefaultReportSender();

        try {
            CrashReporter.logger.debug(CrashReporter.TAG, "Sending report using "
                    + reportSender.getClass().getName());
            reportSender.send(context, report);
            CrashReporter.logger.debug(CrashReporter.TAG, "Sent report using "
                    + reportSender.getClass().getName());
        } catch (ReportSendException e) {
            CrashReporter.logger.error(CrashReporter.TAG, "Report send failed using " + reportSender.getClass().getName());
            throw e;
        }
    }

    @Override
    public void run() {
        sendAllReports(context);
    }
}
