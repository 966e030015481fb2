/*
 * Reports, once per data directory, whether the app was installed on this device before. A
 * wakeupuser directory in the data directory marks that the check has run. If that directory is
 * absent, the code reads a system setting named by a fixed prefix plus the app id and sends a
 * reinstall report when a value exists. It then creates the marker and writes the setting.
 */
package com.baidu.bair.impl.control;

import android.content.Context;
import android.provider.Settings;

import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.report.ReinstallReport;
import com.baidu.bair.ext.svc.report.ReportSession;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import java.io.File;

public class ReinstallReporter {

    private static String wakeupFileName = "wakeupuser";
    private static String installedKeyPrefix = "bd_bair_installed_before";

    public static void reportReinstall(Context context) {

        ServiceFramework.getInstance().getLogger().info
            ("Bair_Report_ReinstallUserReport", "chargeReportWakeUpUserInfo");
        String reportPath = ServiceFramework.getInstance().getDataDir() +
            File.separator + wakeupFileName;
        File file = new File(reportPath);
        // If the marker is present, an earlier init already checked, so nothing is read or sent.
        if (file.exists()) {
            ServiceFramework.getInstance().getLogger().info
                ("Bair_Report_ReinstallUserReport", "checked before,quit");
            return;
        }
        boolean bInstalled = false;
        // A failed read leaves bInstalled false, so no report is sent.
        try {
            String val = Settings.System.getString(context.getContentResolver(),
                installedKeyPrefix + BairContext.getInstance().getAppConfig().getAppId());
            if (val != null) {
                bInstalled = true;
            } else {
                bInstalled = false;
            }
        } catch (Exception e) {

        }
        ServiceFramework.getInstance().getLogger().info
            ("Bair_Report_ReinstallUserReport", "bInstalled=" + bInstalled);
        if (bInstalled) {
            ServiceFramework.getInstance().getLogger().info
                ("Bair_Report_ReinstallUserReport", "report reinstall info");
            ReinstallReport report = new ReinstallReport();
            report.markReinstalled();
            ReportSession session = BairContext.getInstance().getReportService().openSession(
                BairContext.getInstance().getAppConfig());
            session.send(report, 4094);
        }

        // The marker is created before the setting is written and whether or not a report went
        // out, so a failing write does not make the check run again.
        file.mkdir();
        // A write the platform refuses (no write-settings right, or a key that is not public) is
        // caught like the read above. The entry persists in system settings apart from the data
        // directory, so a later check with a fresh data directory finds it.
        try {
            Settings.System.putString(context.getContentResolver(),
                installedKeyPrefix + BairContext.getInstance().getAppConfig().getAppId(), "installed");
        } catch (Exception e) {
        }
    }

}
