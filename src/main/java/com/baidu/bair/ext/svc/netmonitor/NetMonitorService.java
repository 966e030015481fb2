/*
 * Contract of the network monitor: getNetworkStatus reads the current mask, and registered
 * NetworkListeners are told of changes.
 */
package com.baidu.bair.ext.svc.netmonitor;

import com.baidu.bair.ext.svc.BairService;

/**
 * The "svc:netmonitor" service. Network status is a one-bit mask: 1 none, 2 Wi-Fi, 4 2G, 8 3G,
 * 16 4G, 32 any other connection.
 */
public interface NetMonitorService extends BairService {

    int getNetworkStatus();

    void addListener(NetworkListener listener);

    void removeListener(NetworkListener listener);
}
