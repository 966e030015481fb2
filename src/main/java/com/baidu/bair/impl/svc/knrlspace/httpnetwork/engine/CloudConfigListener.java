/*
 * Pushes cloud config changes for NetConfig into its cachedValues, updating only ids already
 * seeded there; a value that is not an integer string makes Integer.valueOf throw
 * NumberFormatException.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import com.baidu.bair.impl.svc.config.ConfigObserver;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.util.NetLog;

class CloudConfigListener implements ConfigObserver {
    final NetConfig owner;

    CloudConfigListener(NetConfig owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigChanged(String id, String value) {
        if (owner.cachedValues.get(id) != null) {
            owner.cachedValues.put(id, Integer.valueOf(value));
            NetLog.info("cloud data: " + id + " = " + value);
        }
    }
}
