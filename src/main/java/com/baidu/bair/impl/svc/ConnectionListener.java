/*
 * Callback run by BairServiceManager after the service's binder dies.
 */
package com.baidu.bair.impl.svc;

public interface ConnectionListener {
    public void onServiceChanged();
}
