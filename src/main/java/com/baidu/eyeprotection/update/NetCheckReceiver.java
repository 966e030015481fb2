/*
 * A broadcast receiver that passes connectivity changes on to a static listener list. On each
 * connectivity broadcast that shows a live connection which is not Wi-Fi, every registered
 * listener gets onNetworkChanged(false). Listeners register and unregister through the static
 * methods, so the list outlives any receiver instance and a listener stays reachable until it is
 * removed.
 */
package com.baidu.eyeprotection.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.baidu.eyeprotection.core.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: network receiver, listen the network changed action
 */
public class NetCheckReceiver extends BroadcastReceiver {
    /**
     * Shared by all receiver instances and not synchronized.
     */
    private static List<NetworkListener> listeners = new ArrayList<>();

    /**
     * Skips a listener already present by equals, so registering twice still gives one
     * notification per broadcast.
     */
    public static void addListener(NetworkListener listener) {
        boolean existed = false;
        for (NetworkListener l : listeners) {
            if (l.equals(listener)) {
                existed = true;
                break;
            }
        }
        if (!existed) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry and stops iterating at once, so the list is never walked after
     * it has been modified.
     */
    public static void removeListener(NetworkListener listener) {
        for (NetworkListener l : listeners) {
            if (l.equals(listener)) {
                listeners.remove(listener);
                break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When the network is connected but not over WIFI, notify all listeners
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The extra defaults to false when absent, so such a broadcast is treated as connected
            // and checked below.
            boolean noConnectivity =
                    intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                Log.d("NetCheckReceiver", "网络断开");
            } else {
                // Disconnections and Wi-Fi connections notify no one, so hasWifi is always false
                // here.
                if (!NetworkUtils.isWifi(context) && NetworkUtils.isConnected(context)) {
                    for (NetworkListener l : listeners) {
                        if (l != null) {
                            l.onNetworkChanged(false);
                        }
                    }
                }
            }
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean hasWifi);
    }
}
