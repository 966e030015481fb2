/*
 * Callback registered with NetMonitorService to hear of network type changes.
 */
package com.baidu.bair.ext.svc.netmonitor;

public interface NetworkListener {

    void onNetChanged(int type);
}
