/*
 * Holds the network engine's tunable integers in a lazily created singleton. The constructor seeds
 * a default for each key, reads the current value from ConfigManager into cachedValues, and
 * registers a CloudConfigListener so that later "httpnetwork" changes update that cache. Each
 * getter reads the cached value and swaps in a fixed fallback when it falls outside an allowed
 * range. onEntriesChanged applies a batch of remote entries to ConfigManager according to each
 * entry's operation.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.baidu.bair.ext.svc.cloud.ConfigValues.ConfigValue;
import com.baidu.bair.impl.svc.config.ConfigEntriesListener;
import com.baidu.bair.impl.svc.config.ConfigManager;

public class NetConfig implements ConfigEntriesListener {
    private static volatile NetConfig instance;

    /**
     * Used only to seed cachedValues; after construction the getters rely on their own fallback
     * constants.
     */
    private Map<String, Integer> defaults = new ConcurrentHashMap<String, Integer>();

    /**
     * Package-private so that CloudConfigListener can update it. Its key set is fixed at
     * construction, and the getters unbox without a null check, relying on that.
     */
    Map<String, Integer> cachedValues = new ConcurrentHashMap<String, Integer>();

    private NetConfig() {
        defaults.put("httpnetwork_thread_core_pool_size", 10);
        defaults.put("httpnetwork_thread_max_pool_size", 15);
        defaults.put("httpnetwork_thread_keep_alive_time", 60);
        defaults.put("httpnetwork_connection_max_request_per_host", 5);
        defaults.put("httpnetwork_connection_timeout", 10000);
        defaults.put("httpnetwork_connection_read_timeout", 10000);
        defaults.put("httpnetwork_connection_write_timeout", 10000);
        defaults.put("httpnetwork_read_buf_size", 8192);
        defaults.put("httpnetwork_write_buf_size", 8192);
        defaults.put("httpnetwork_chunk_size", 8192);
        defaults.put("httpnetwork_net_change_wait_time", 3000);
        defaults.put("httpnetwork_net_shake_delay_time", 5000);
        defaults.put("httpnetwork_max_to_mem_size", 900 * 1024);

        for (String id : defaults.keySet()) {
            Integer defaultValue = defaults.get(id);
            cachedValues.put(id, ConfigManager.getInstance().getInt(id, defaultValue.intValue()));
        }

        // Registered last, after every key is in cachedValues, because the listener ignores ids
        // that are not already present.
        ConfigManager.getInstance().registerPrefixObserver(
                "httpnetwork", new CloudConfigListener(this));
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is built even when several
     * threads make the first call.
     */
    public static NetConfig getInstance() {
        if (instance == null) {
            synchronized (NetConfig.class) {
                if (instance == null) {
                    instance = new NetConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEntriesChanged(int version, Map<String, ConfigValue> entries) {
        if (entries != null) {
            for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                ConfigValue value = entries.get(key);
                // Operations 0 and 1 store the value as a string, 2 removes the key, and other
                // operations are ignored; a null entries map changes nothing.
                switch (value.operation) {
                    case 0:
                    case 1:
                        ConfigManager.getInstance().putString(key, value.value);
                        break;
                    case 2:
                        ConfigManager.getInstance().remove(key);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public int getThreadCorePoolSize() {
        int size = cachedValues.get("httpnetwork_thread_core_pool_size")
                .intValue();
        // Values outside 1 to 1000 fall back to 10, so 0 and 2000 both give 10.
        if (size < 1 || size > 1000) {
            size = 10;
        }
        return size;
    }

    public int getThreadMaxPoolSize() {
        int size = cachedValues.get("httpnetwork_thread_max_pool_size")
                .intValue();
        if (size < 1 || size > 1000) {
            size = 15;
        }
        return size;
    }

    public int getThreadKeepAliveTime() {
        int time = cachedValues.get("httpnetwork_thread_keep_alive_time")
                .intValue();
        // Only negative values are rejected here, so any non-negative keep-alive passes unchanged.
        if (time < 0) {
            time = 60;
        }
        return time;
    }

    public int getMaxRequestPerHost() {
        int size = cachedValues.get("httpnetwork_connection_max_request_per_host")
                .intValue();
        if (size < 1 || size > 100) {
            size = 5;
        }
        return size;
    }

    public int getConnectionTimeout() {
        int timeout = cachedValues.get("httpnetwork_connection_timeout")
                .intValue();
        // Values outside 1000 to 3600000 give 10000, so 500 becomes 10000 while 60000 passes.
        if (timeout < 1000 || timeout > 3600000) {
            timeout = 10000;
        }
        return timeout;
    }

    public int getReadTimeout() {
        int timeout = cachedValues.get(
                "httpnetwork_connection_read_timeout").intValue();
        if (timeout < 1000 || timeout > 3600000) {
            timeout = 10000;
        }
        return timeout;
    }

    public int getReadBufSize() {
        int size = cachedValues.get("httpnetwork_read_buf_size").intValue();
        // Sizes must lie between 2048 and 1048576, so 1024 falls back to 8192.
        if (size < 2048 || size > (1024 * 1024)) {
            size = 8192;
        }
        return size;
    }

    public int getWriteBufSize() {
        int size = cachedValues.get("httpnetwork_write_buf_size").intValue();
        if (size < 2048 || size > (1024 * 1024)) {
            size = 8192;
        }
        return size;
    }

    public int getChunkSize() {
        int size = cachedValues.get("httpnetwork_chunk_size").intValue();
        if (size < 2048 || size > (1024 * 1024)) {
            size = 8192;
        }
        return size;
    }

    public int getNetChangeWaitTime() {
        int time = cachedValues.get("httpnetwork_net_change_wait_time").intValue();
        // Values outside 100 to 60000 give 3000.
        if (time < 100 || time > 60 * 1000) {
            time = 3000;
        }
        return time;
    }

    public int getNetShakeDelayTime() {
        int time = cachedValues.get("httpnetwork_net_shake_delay_time").intValue();
        if (time < 1000 || time > 120 * 1000) {
            time = 5000;
        }
        return time;
    }

    public int getMaxToMemSize() {
        int size = cachedValues.get("httpnetwork_max_to_mem_size").intValue();
        // Only negative values are replaced, and zero passes through.
        if (size < 0) {
            size = 5000;
        }
        return size;
    }
}
