/*
 * Reads the SDK's own report settings from ConfigManager, falling back to built-in defaults, and
 * keeps them in step with cloud pushes. onEntriesChanged writes or deletes each pushed entry. The
 * getters look the value up on every call, so they always see the latest stored state.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.svc.cloud.ConfigValues.ConfigValue;
import com.baidu.bair.ext.svc.report.ReportCallback;
import com.baidu.bair.impl.svc.config.ConfigEntriesListener;
import com.baidu.bair.impl.svc.config.ConfigManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Settings of the SDK's own reports under the "datareport" prefix: how often the quality cache is
 * reported and on which networks. Cloud item 11 updates them.
 */
public class DataReportConfig implements ConfigEntriesListener {

    /**
     * Poll interval of the quality cache in ms; one hour unless configured.
     */
    public long getReportInterval() {
        return ConfigManager.getInstance().getLong("datareport_interval", 60 * 60 * 1000L);
    }

    /**
     * Network mask for the record with this key; any connected network unless configured.
     */
    public int getReportFlags(int key) {
        // The record key is appended to the setting name, so key 3 reads "datareport_flags_3".
        return ConfigManager.getInstance().getInt("datareport_flags_" + key, 4094);
    }

    /**
     * No callback is configured for the SDK's own reports.
     */
    public ReportCallback getReportCallback() {
        return null;
    }

    /**
     * Operation 2 removes a setting, any other stores it.
     */
    @Override
    public void onEntriesChanged(int version, Map<String, ConfigValue> entries) {
        // Each key is looked up again in the map to get its value; entries are applied one by one
        // in the map's iteration order.
        for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            ConfigValue value = entries.get(key);
            if (value.operation == 2) {
                ConfigManager.getInstance().remove(key);
            } else {
                // Entries are stored under their key unchanged, so a pushed key must be the full
                // name, such as "datareport_interval", for the getters to pick it up.
                ConfigManager.getInstance().putString(key, value.value);
            }
        }
    }
}
