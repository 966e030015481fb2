/*
 * Turns uncaught exceptions, caught JVM exceptions and ANRs reported by the monitors into stored
 * crash reports, and triggers their upload. Each event is rate-limited through ErrorReportCounter
 * by a hash of its throwable or stack trace. Listeners may add custom data, and a ReportBuilder is
 * then passed to processReport, which writes a ".baircrash" file and starts a ReportSenderWorker.
 * init must run first, because the handlers use the stored Application. In debug mode reports are
 * only written and never sent, and an out-of-memory crash also gets a heap dump.
 */
package com.baidu.bair.impl.crash;

import android.app.Application;
import android.os.Debug;
import android.os.Process;

import com.baidu.bair.ext.crash.CrashCallback;
import com.baidu.bair.ext.crash.ThrowableFilter;
import com.baidu.bair.impl.crash.collector.CrashReportData;
import com.baidu.bair.impl.crash.collector.ReportCollector;
import com.baidu.bair.impl.crash.collector.ReportSettings;
import com.baidu.bair.impl.crash.log.AndroidReportLogger;
import com.baidu.bair.impl.crash.log.ReportLogger;
import com.baidu.bair.impl.crash.util.CrashHash;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CrashReporter {
    public static ReportLogger logger = new AndroidReportLogger();
    public static final String TAG = CrashReporter.class.getSimpleName();

    /**
     * Set by the first init call only; later calls keep the first Application.
     */
    private Application application;

    /**
     * When true, reports stay on disk, OOM heap dumps are taken, and no sender thread is started.
     */
    private boolean debugMode = false;

    private final ReportCollector collector = new ReportCollector();

    private final List<CrashCallback> listeners = new ArrayList<CrashCallback>();
    /**
     * Consulted in order on uncaught exceptions; the first filter that returns false stops the
     * loop and suppresses the report.
     */
    private final List<ThrowableFilter> filters = new ArrayList<ThrowableFilter>();

    private ReportSenderWorker startSenderWorker() {
        ReportSenderWorker worker = new ReportSenderWorker(application);
        worker.start();
        return worker;
    }

    /**
     * The name is the type, then the hash of the throwable (or, for ANRs, the stack trace), then
     * the current time in milliseconds, e.g. "ANR-<hash>-1700000000000"; the caller appends the
     * extension. The crashReportData argument is not read.
     */
    private String buildReportName(ReportBuilder builder, CrashReportData crashReportData) {
        long timestamp = new GregorianCalendar().getTimeInMillis();
        String name = builder.type + "-";
        if (builder.throwable != null) {
            name += CrashHash.hash(builder.throwable);
            name += "-";
        }
        else if (builder.stackTrace != null) {
            name += CrashHash.hash(builder.stackTrace);
            name += "-";
        }
        name += timestamp;
        return name;
    }

    private void processReport(ReportBuilder builder) {
        logger.debug(TAG, "Create report data...");

        CrashReportData crashReportData = CrashReportData.build(builder);

        String reportFileName = buildReportName(builder, crashReportData);

        // The heap dump reuses the report's base name with a ".bairhprof" suffix, so it never
        // matches the ".baircrash" filter and is never sent. A failed dump is logged and the
        // report is still written.
        if (debugMode && builder.throwable != null && isOutOfMemory(builder.throwable)) {
            try {
                logger.debug(TAG, "Dump hprof report data...");
                Debug.dumpHprofData(CrashReportFinder.getCrashDirectory(application) + "/" + reportFileName + ".bairhprof");
            } catch (Exception e) {
                logger.debug(TAG, "Dump hprof report data failed.");
            }
        }

        // The file is written before any sender starts, so the new report is included in the
        // worker's listing.
        reportFileName += ".baircrash";
        writeReportFile(reportFileName, crashReportData);

        if (!debugMode) {
            logger.debug(TAG, "About to start ReportSenderWorker");
            ReportSenderWorker senderWorker = startSenderWorker();
            // Only uncaught exceptions set sync. The handler then waits until the worker has tried
            // every pending file before the process is killed.
            if (builder.sync) {
                try {
                    senderWorker.join();
                } catch (InterruptedException ie) {
                    logger.debug(TAG, "ReportSenderWorker Failed");
                }

                exitAfterFatal(builder.throwable);
            }
        }
    }

    /**
     * Write errors are logged and swallowed, so a failing disk never throws out of a crash
     * handler.
     */
    private void writeReportFile(String reportFileName, CrashReportData crashReportData) {
        try {
            logger.debug(TAG, "Writing crash report file " + reportFileName + ".");
            CrashReportStore store = new CrashReportStore(application);
            store.writeReport(crashReportData, reportFileName);
        } catch (Exception e) {
            logger.debug(TAG, "An error occurred while writing the report file...", e);
        }
    }

    /**
     * Listeners receive the same mutable map that later becomes the report's custom data, so
     * entries they add appear in the report. An exception from a listener is not caught here.
     */
    private void notifyListeners(String type, Map<String, String> customData) {
        for (CrashCallback listener : listeners) {
            listener.onCrash(type, customData);
        }
    }

    /**
     * killProcess normally ends the process at once; System.exit(10) runs only if it returns. The
     * throwable's message is logged first, so throwable must not be null.
     */
    private void exitAfterFatal(Throwable throwable) {
        logger.debug(TAG, application.getPackageName() + " fatal error : " + throwable.getMessage(), throwable);
        logger.debug(TAG, "End application");
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    /**
     * Lets a throttled event still flush earlier unsent files. A sender starts only if some
     * ".baircrash" file exists and debug mode is off.
     */
    private void sendPendingReports() {
        if (!debugMode) {
            String[] unsentFiles = new CrashReportFinder(application).listCrashFiles();

            if (unsentFiles != null && unsentFiles.length > 0) {
                logger.debug(TAG, "About to start ReportSenderWorker from #checkReportOnApplicationStart");

                startSenderWorker();
            }
        }
    }

    /**
     * Compares the class name exactly, so subclasses of OutOfMemoryError don't match, then walks
     * the cause chain. For example, a RuntimeException caused by an OutOfMemoryError counts as out
     * of memory.
     */
    private boolean isOutOfMemory(Throwable throwable) {
        if ("java.lang.OutOfMemoryError".equals(throwable.getClass().getName())) {
            return true;
        }

        Throwable cause = throwable.getCause();
        return cause != null && isOutOfMemory(cause);
    }

    /**
     * Only the first call takes effect. It prepares the collector with the start time and
     * settings, then creates the three monitors, each given this reporter to call back.
     */
    public synchronized void init(Application app) {
        if (application == null) {
            application = app;

            collector.init(application, new GregorianCalendar(), ReportSettings.create(application));

            new com.baidu.bair.impl.crash.monitor.UncaughtExceptionMonitor(this);
            new com.baidu.bair.impl.crash.monitor.AnrMonitor(this);
            new com.baidu.bair.impl.crash.monitor.ExceptionMonitor(this);
        }
    }

    public void addListener(CrashCallback listener) {
        listeners.add(listener);
    }

    public void addCustomData(String group, String key, String value) {
        collector.putCustomData(group, key, value);
    }

    /**
     * Runs the filters, then the daily counter; if either refuses, the process still ends but
     * nothing is written. Otherwise it builds a synchronous report, and processReport waits for
     * the upload and kills the process. Only in debug mode does the process keep running after
     * this call.
     */
    public synchronized void onUncaughtException(Thread thread, Throwable throwable) {
        logger.debug(TAG, "UncaughtJVMException " + throwable.getClass().getSimpleName() + " for " + application.getPackageName() + "caught.", throwable);

        boolean allowed = true;

        for (ThrowableFilter filter : filters) {
            try {
                allowed = filter.shouldHandle(thread, throwable);
                if (!allowed) {
                    break;
                }
            } catch (Exception e) {
                logger.warn(TAG, "Report Filter exception:" + e);
                e.printStackTrace();
            }
        }

        if (!allowed) {
            logger.debug(TAG, "Report Filter don't allow to report.");
            exitAfterFatal(throwable);
            return;
        }

        ErrorReportCounter counter = ErrorReportCounter.getInstance(application);
        String typeHashString = CrashHash.hash(throwable);
        // recordReport counts this occurrence too, so the first three uncaught exceptions with the
        // same hash on one calendar day are reported and the fourth is dropped.
        if (counter.recordReport(typeHashString) > 3) {
            logger.debug(TAG, "Report ignore.");
            exitAfterFatal(throwable);
        } else {
            logger.debug(TAG, "Building report...");

            String type = "JVMUncaughtException";

            Map<String, String> customData = new TreeMap<String, String>();
            notifyListeners(type, customData);

            ReportBuilder builder = new ReportBuilder().setType(type);
            builder.setFields(ReportConfig.getUncaughtFields());
            builder.setThread(thread);
            builder.setThrowable(throwable);
            builder.setCustomData(customData).setSync();
            processReport(builder);

            logger.debug(TAG, "Report sent.");
        }
    }

    /**
     * Does nothing before init. A throttled exception still triggers sending of earlier files.
     * Otherwise it writes an asynchronous report and returns without waiting for the upload. A
     * null customData is replaced by an empty map, so listeners always get one.
     */
    public synchronized void onJvmException(Throwable throwable, Map<String, String> customData) {
        if (application != null) {
            logger.debug(TAG, "JVMException " + throwable.getClass().getSimpleName() + " for " + application.getPackageName() + "received.", throwable);

            ErrorReportCounter counter = ErrorReportCounter.getInstance(application);
            String typeHashString = CrashHash.hash(throwable);
            if (counter.recordReport(typeHashString) > 3) {
                logger.debug(TAG, "Report ignore.");
                sendPendingReports();
                return;
            } else {
                logger.debug(TAG, "Building report...");

                String type = "JVMException";
                if (customData == null) {
                    customData = new TreeMap<String, String>();
                }
                notifyListeners(type, customData);

                ReportBuilder builder = new ReportBuilder().setType(type);
                builder.setFields(ReportConfig.getJvmFields());
                builder.setThrowable(throwable);
                builder.setCustomData(customData);
                processReport(builder);

                logger.debug(TAG, "Report sent.");
            }
        }
    }

    public void setDebugMode(boolean isDebug){
        debugMode = isDebug;
    }

    /**
     * Same flow as onJvmException, but keyed on the hash of the ANR stack trace and using the ANR
     * fields. The builder holds the stack trace instead of a throwable, so the file name is built
     * from the stack trace hash.
     */
    public synchronized void onAnr(StackTraceElement[] stackTrace) {
        logger.debug(TAG, "ANR for " + application.getPackageName() + "caught.");

        ErrorReportCounter counter = ErrorReportCounter.getInstance(application);
        String typeHashString = CrashHash.hash(stackTrace);
        if (counter.recordReport(typeHashString) > 3) {
            logger.debug(TAG, "Report ignore.");
            sendPendingReports();
            return;
        } else {
            logger.debug(TAG, "Building report...");

            String type = "ANR";
            Map<String, String> customData = new TreeMap<String, String>();
            notifyListeners(type, customData);

            ReportBuilder builder = new ReportBuilder().setType(type);
            builder.setFields(ReportConfig.getAnrFields());
            builder.setStackTrace(stackTrace);
            builder.setCustomData(customData);
            processReport(builder);

            logger.debug(TAG, "Report sent.");
        }
    }
}
