/*
 * A single shared connectivity receiver: on each broadcast it asks NetworkUtils for the current
 * network bit and passes it to every registered listener. A listener added twice is called only
 * once.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bair.ext.svc.net.NetTypeListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connectivity receiver of the HTTP engine: every broadcast hands the current network type to the
 * listeners.
 */
public class NetStatusMonitor extends BroadcastReceiver {

    private static final NetStatusMonitor INSTANCE = new NetStatusMonitor();
    /**
     * Copy-on-write so that listeners can be added while onReceive iterates, without locking.
     */
    private final CopyOnWriteArrayList<NetTypeListener> listeners = new CopyOnWriteArrayList<NetTypeListener>();

    public static NetStatusMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(NetTypeListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkUtils.getNetworkType(context);
        for (NetTypeListener listener : listeners) {
            listener.onNetTypeChanged(type);
        }
    }
}
