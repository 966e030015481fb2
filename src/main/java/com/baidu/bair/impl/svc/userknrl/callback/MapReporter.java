/*
 * Turns a ReportData into a map of integer keys to strings and passes it synchronously to the
 * MapCallback given at construction. Each report call builds a fresh map.
 */
package com.baidu.bair.impl.svc.userknrl.callback;

import java.util.HashMap;

/**
 * Flattens the fields of a flow report into numbered entries, 100 to 106, and hands them to the
 * callback. Null fields are left out.
 */
public class MapReporter {

    private MapCallback callback;

    public MapReporter(MapCallback callback) {
        this.callback = callback;
    }

    public void report(ReportData data) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        // Without a config, key 100 is left out of the map rather than stored as null.
        if (data.bairInfo != null) {
            putField(map, 100, data.bairInfo.getAppId());
        }
        putField(map, 101, data.sessionId);
        putField(map, 102, data.channel);
        putField(map, 103, data.version);
        putField(map, 104, data.packageName);
        putField(map, 105, data.errorMessage);
        // The error code is always present as its decimal string, so an error code of 0 becomes
        // "0".
        map.put(106, String.valueOf(data.errorCode));
        callback.onResult(map);
    }

    private static void putField(HashMap<Integer, String> map, int key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
