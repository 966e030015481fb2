/*
 * Wraps one crash report as a JSON object. build fills it through the collector, and parse
 * rebuilds it from text that was saved earlier.
 */
package com.baidu.bair.impl.crash.collector;

import com.baidu.bair.impl.crash.ReportBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One crash report: a JSON object keyed by ReportField names. Its text is both the content of
 * the .baircrash file and the body that DefaultReportSender posts.
 */
public class CrashReportData {
    /**
     * getContent hands out this object itself, so changes made through it show up in every later
     * toString of the report.
     */
    private final JSONObject content;

    private CrashReportData(JSONObject content) {
        this.content = content;
    }

    public static CrashReportData build(ReportBuilder builder) {
        // ReportCollector.init must have run first; until then current is null and this call
        // fails.
        return new CrashReportData(ReportCollector.current.collect(builder));
    }

    public static CrashReportData parse(String text) throws IOException {
        try {
            return new CrashReportData(new JSONObject(text));
        } catch (JSONException e) {
            // JSON errors are turned into IOException, so callers handle an unreadable saved
            // report the same way as a failed file read.
            throw new IOException("Malformed crash report", e);
        }
    }

    public JSONObject getContent() {
        return content;
    }
}
