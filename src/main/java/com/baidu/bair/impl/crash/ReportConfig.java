/*
 * Supplies fixed collection settings and the lists of fields gathered for each report type. Every
 * report gets the common fields. Exception reports add the stack trace, its hash and the thread
 * details; ANR reports add the ANR stack trace and its hash.
 */
package com.baidu.bair.impl.crash;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ReportConfig {
    /**
     * Standard logcat options: dump the last 100 lines and exit, printing each line with its time.
     */
    public static final String[] logcatArgs = { "-t", Integer.toString(100), "-v", "time" };

    public static String[] getDropBoxTags() {
        return null;
    }

    public static Class getMainClass() {
        return com.baidu.bair.BairApplication.class;
    }

    public static String getApplicationLogFile() {
        return "";
    }

    public static int getApplicationLogLines() {
        return 0;
    }

    /**
     * The order of this array is kept in the returned lists, with the common fields first.
     */
    private static ReportField[] commonFields = {
        ReportField.REPORT_ID,
        ReportField.REPORT_TYPE,
        ReportField.PACKAGE_NAME,
        ReportField.APP_VERSION_CODE,
        ReportField.APP_VERSION_NAME,
        ReportField.USER_APP_START_DATE,
        ReportField.USER_CRASH_DATE,
        ReportField.INSTALLATION_ID,
        ReportField.FILE_PATH,

        ReportField.TOTAL_MEM_SIZE,
        ReportField.AVAILABLE_MEM_SIZE,
        ReportField.DUMPSYS_MEMINFO,
        ReportField.ALL_THREAD_STACK_TRACE,
        ReportField.BUILD_CONFIG,
        ReportField.CUSTOM_DATA,
        ReportField.EXTRA_DATA,
        ReportField.PRODUCT_DATA,
        ReportField.PLUGIN_DATA,
        ReportField.HOTFIX_DATA,
        ReportField.ENVIRONMENT,
        ReportField.SHARED_PREFERENCES,

        ReportField.INITIAL_CONFIGURATION,
        ReportField.CRASH_CONFIGURATION,

        ReportField.SETTINGS_SYSTEM,
        ReportField.SETTINGS_SECURE,
        ReportField.SETTINGS_GLOBAL,
        ReportField.MEDIA_CODEC_LIST,
        ReportField.USER_IP,
        ReportField.APPLICATION_LOG,
        ReportField.DROPBOX,
        ReportField.LOGCAT,
        ReportField.EVENTSLOG,
        ReportField.RADIOLOG,
        ReportField.PHONE_MODEL,
        ReportField.ANDROID_VERSION,
        ReportField.BRAND,
        ReportField.PRODUCT,
        ReportField.BUILD,
        ReportField.DEVICE_ID,
        ReportField.DISPLAY,
        ReportField.DEVICE_FEATURES,
    };

    private static ReportField[] exceptionFields = {
        ReportField.EXCEPTION_STACK_TRACE,
        ReportField.EXCEPTION_STACK_TRACE_HASH,
        ReportField.EXCEPTION_THREAD_DETAILS,
    };

    private static ReportField[] anrFields = {
        ReportField.ANR_STACK_TRACE,
        ReportField.ANR_STACK_TRACE_HASH,
    };

    /**
     * Builds a new LinkedList on each call, so a caller can change its list without affecting the
     * shared arrays or other reports.
     */
    public static List<ReportField> getUncaughtFields(){
        final List<ReportField> result = new LinkedList<ReportField>();
        result.addAll(Arrays.asList(commonFields));
        result.addAll(Arrays.asList(exceptionFields));
        return result;
    }

    /**
     * Caught exceptions collect exactly the same fields as uncaught ones.
     */
    public static List<ReportField> getJvmFields(){
        return getUncaughtFields();
    }

    public static List<ReportField> getAnrFields(){
        final List<ReportField> result = new LinkedList<ReportField>();
        result.addAll(Arrays.asList(commonFields));
        result.addAll(Arrays.asList(anrFields));
        return result;
    }
}
