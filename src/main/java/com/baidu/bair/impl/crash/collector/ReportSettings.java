/*
 * Copies the collector's inputs out of ReportConfig once, when create is called. The
 * package-private fields are read directly by ReportCollector. Changes made to ReportConfig
 * afterwards do not reach a settings object that already exists.
 */
package com.baidu.bair.impl.crash.collector;

import android.content.Context;

import com.baidu.bair.impl.crash.ReportConfig;

import java.io.File;

/**
 * What the collector reads, taken from ReportConfig: the class whose static fields make
 * BUILD_CONFIG, the logcat arguments, the DropBox tags and the application log file.
 */
public class ReportSettings {
    final Class mainClass;
    final String[] logcatArgs;
    final String[] dropBoxTags;
    final File applicationLogFile;
    final int applicationLogLines;

    private ReportSettings(Context context) {
        mainClass = ReportConfig.getMainClass();
        logcatArgs = ReportConfig.logcatArgs;
        dropBoxTags = ReportConfig.getDropBoxTags();
        String logFile = ReportConfig.getApplicationLogFile();
        // An empty name turns the application log off: the file stays null, so APPLICATION_LOG is
        // left out. Any other name is resolved inside the app's files directory.
        applicationLogFile = logFile.length() > 0 ? new File(context.getFilesDir(), logFile) : null;
        applicationLogLines = ReportConfig.getApplicationLogLines();
    }

    public static ReportSettings create(Context context) {
        return new ReportSettings(context);
    }
}
