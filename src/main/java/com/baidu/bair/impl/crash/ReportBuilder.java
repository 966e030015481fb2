/*
 * Holds the inputs for one crash report, set through chainable setters and read as public fields
 * by CrashReporter and CrashReportData.build. Either throwable or stackTrace is set, depending on
 * the event type, and CrashReporter names the report file from whichever is present.
 */
package com.baidu.bair.impl.crash;

import java.util.List;
import java.util.Map;

public final class ReportBuilder {
    public Map<String, String> customData;
    public List<ReportField> fields;
    public StackTraceElement[] stackTrace;
    /**
     * When true, the reporter waits for the upload and then ends the process. It is false by
     * default, and the setter can only turn it on.
     */
    public boolean sync;
    public String type;
    public Thread thread;
    public Throwable throwable;

    public ReportBuilder() {
        this.sync = false;
    }

    public ReportBuilder setSync() {
        this.sync = true;
        return this;
    }

    public ReportBuilder setType(String value) {
        this.type = value;
        return this;
    }

    public ReportBuilder setThread(Thread value) {
        this.thread = value;
        return this;
    }

    public ReportBuilder setThrowable(Throwable value) {
        this.throwable = value;
        return this;
    }

    public ReportBuilder setFields(List<ReportField> value) {
        this.fields = value;
        return this;
    }

    public ReportBuilder setCustomData(Map<String, String> value) {
        this.customData = value;
        return this;
    }

    public ReportBuilder setStackTrace(StackTraceElement[] value) {
        this.stackTrace = value;
        return this;
    }

}
