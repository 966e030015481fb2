/*
 * Plays two roles: a flow fills the public fields for MapReporter, while a report id plus a JSON
 * object of values serve the statistics path. All put overloads go through putValue, and numeric
 * codes become string keys. toString wraps the values under the id.
 */
package com.baidu.bair.impl.svc.userknrl.callback;

import com.baidu.bair.ext.BairConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics message. A message built with a report id carries key/value pairs and is sent
 * through a ReportSession as {"<id>":{<key>:<value>,...}}. The public fields carry the outcome of
 * an SDK flow (update check, cloud control) and reach the scheduler through MapReporter.
 */
public class ReportData {

    public BairConfig bairInfo;
    public String sessionId;
    public String channel;
    public String version;
    public String packageName;
    public String errorMessage;
    public int errorCode;

    int id;
    JSONObject values = new JSONObject();

    public ReportData() {
    }

    public ReportData(int id) {
        this.id = id;
    }

    public void put(String key, int value) {
        putValue(key, value);
    }

    public void put(String key, long value) {
        putValue(key, value);
    }

    public void put(String key, String value) {
        putValue(key, value);
    }

    /**
     * Code keys become their decimal string, so put(3, 5L) stores "3":5.
     */
    public void put(int code, int value) {
        putValue(String.valueOf(code), value);
    }

    public void put(int code, long value) {
        putValue(String.valueOf(code), value);
    }

    public void put(int code, String value) {
        putValue(String.valueOf(code), value);
    }

    /**
     * A later value under the same key replaces the earlier one.
     */
    private synchronized void putValue(String key, Object value) {
        // Synchronized with toString, so a report is never serialized in the middle of a put. A
        // put that fails is dropped silently.
        try {
            values.put(key, value);
        } catch (JSONException e) {
        }
    }

    @Override
    public synchronized String toString() {
        JSONObject report = new JSONObject();
        try {
            // For example, id 12 after put("a", 1) gives {"12":{"a":1}}. An object built without
            // an id uses the key "0".
            report.put(String.valueOf(id), values);
        } catch (JSONException e) {
        }
        return report.toString();
    }
}
