/*
 * Parses one JSON item of a cloud control answer into public fields and a map of ConfigValue
 * entries, each marked as a set or a remove. t, s and id are required, and a missing one throws
 * JSONException. tid and p fall back to 0, and a missing v leaves the map empty.
 */
package com.baidu.bair.ext.svc.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One item of a cloud control answer. On the wire (the "r" array of the answer):
 * {"t":type,"s":status,"id":version,"tid":long,"p":persist,"v":{"key":"value",...}}.
 * "id" is the item's current version; status 0 means the client already holds it. "tid", "p" and
 * "v" may be left out.
 */
public class ConfigValues {

    public static class ConfigValue {
        /**
         * 2 removes the entry (sent as the value "null"), 1 sets it.
         */
        public int operation;
        public String value;

        ConfigValue(String value) {
            this.value = value;
            // Example: {"k":"null"} gives operation 2, and {"k":"5"} gives operation 1 with value
            // "5".
            this.operation = "null".equals(value) ? 2 : 1;
        }
    }

    public int status;
    public int type;
    public int id;
    public long tid;
    public int persist;
    public Map<String, ConfigValue> values = new HashMap<String, ConfigValue>();

    public ConfigValues(JSONObject item) throws JSONException {
        type = item.getInt("t");
        status = item.getInt("s");
        id = item.getInt("id");
        tid = item.optLong("tid", 0L);
        persist = item.optInt("p", 0);
        // optJSONObject gives null when v is absent or not an object, so such an item carries no
        // values.
        JSONObject v = item.optJSONObject("v");
        if (v != null) {
            Iterator<String> keys = v.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, new ConfigValue(v.getString(key)));
            }
        }
    }
}
