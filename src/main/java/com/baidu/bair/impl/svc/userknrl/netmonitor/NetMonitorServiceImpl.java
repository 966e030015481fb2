/*
 * A service that is also its own broadcast receiver. init stores the context and the current
 * network type and registers for connectivity changes. onReceive compares each new type with the
 * last one and notifies the listeners only when it changed. release unregisters the receiver and
 * drops the listeners. init must run before release or getNetworkStatus, since both use the stored
 * context.
 */
package com.baidu.bair.impl.svc.userknrl.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.bair.ext.svc.netmonitor.NetMonitorService;
import com.baidu.bair.ext.svc.netmonitor.NetworkListener;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetworkUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows connectivity broadcasts and tells the listeners when the network type changes.
 */
public class NetMonitorServiceImpl extends BroadcastReceiver implements NetMonitorService {

    private Context context;
    /**
     * The last known type, seeded in init so that a broadcast reporting the same type notifies
     * nobody.
     */
    private int status = NetworkUtils.NET_NONE;
    private final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

    @Override
    public int init(Context context) {
        this.context = context;
        status = NetworkUtils.getNetworkType(context);
        context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        return 0;
    }

    @Override
    public void release() {
        context.unregisterReceiver(this);
        listeners.clear();
    }

    @Override
    public int getNetworkStatus() {
        // Queries the type afresh instead of returning the cached status.
        return NetworkUtils.getNetworkType(context);
    }

    @Override
    public void addListener(NetworkListener listener) {
        // A listener added twice is still notified only once per change.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkUtils.getNetworkType(context);
        if (type != status) {
            status = type;
            for (NetworkListener listener : listeners) {
                listener.onNetChanged(type);
            }
        }
    }
}
