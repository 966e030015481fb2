/*
 * Keeps remote-config items in step with the cloud control service. Each item type maps through
 * keyMap to a ConfigManager key that stores the last version applied. register admits a type only
 * when it has a key and is not already present. sync sends one request listing every registered
 * item with its stored version, and CloudControlListener later passes changed values to the item's
 * listener and stores the new version.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.cloud.ConfigRequester;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.config.ConfigEntriesListener;
import com.baidu.bair.impl.svc.config.ConfigManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudControl {

    private AtomicBoolean running = new AtomicBoolean(false);
    private Map<Integer, String> keyMap = new ConcurrentHashMap<Integer, String>();
    private ConfigRequester.ResultListener listener;
    private ConfigRequester service;
    Map<Integer, ControlItem> items;

    public static class ControlItem {
        public ControlItem(int k, ConfigEntriesListener entries) {
            key = k;
            listener = entries;
        }

        public int key;
        public ConfigEntriesListener listener;
    }

    /**
     * A type with no mapped key is ignored, so its version is not persisted.
     */
    void storeVersion(int k, int value) {
        String name = keyMap.get(k);
        if (name != null) {
            ConfigManager.getInstance().putInt(name, value);
        }
    }

    /**
     * -1 means the type has no key; a mapped type with nothing stored reads as 0, so a first sync
     * asks for version 0.
     */
    public int getVersion(int k) {
        String name = keyMap.get(k);
        if (name == null) {
            return -1;
        } else {
            return ConfigManager.getInstance().getInt(name, 0);
        }
    }

    public void putKey(int k, String name) {
        keyMap.put(k, name);
    }

    public CloudControl() {
        items = new ConcurrentHashMap<Integer, ControlItem>();
        service = BairContext.getInstance().getCloudControlService()
            .getController(BpcManager.getInstance().getDefaultConfig());
        listener = new CloudControlListener(this);
    }

    /**
     * Returns what service.request returns, or false without sending anything when the constructor
     * obtained no controller. Each request item pairs a type with its stored version and an empty
     * string.
     */
    public synchronized boolean sync() {
        boolean ok = false;
        if (!running.get() && service != null) {
            List<ConfigRequester.RequestItem> list = new LinkedList<ConfigRequester.RequestItem>();
            for (int key : items.keySet()) {
                ControlItem item = items.get(key);
                int version = getVersion(item.key);
                list.add(new ConfigRequester.RequestItem(item.key, version, ""));
            }
            ok = service.request(list, 100, 600000, 4094, listener);
        }
        return ok;
    }

    /**
     * Returns whether the item was added; a second item for the same type is refused and the first
     * one is kept.
     */
    public boolean register(ControlItem item) {
        boolean flag = false;
        if (-1 != getVersion(item.key) && items.get(item.key) == null) {
            items.put(item.key, item);
            flag = true;
        }
        return flag;
    }
}
