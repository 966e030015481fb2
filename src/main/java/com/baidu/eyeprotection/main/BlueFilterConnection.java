/*
 * Hands the bound blue filter service to the main activity once the connection is up: it casts the
 * binder to get the service, stores it in blueFilterManager, refreshes the activity's blue filter
 * item and registers the activity as a listener. When the connection drops, the activity is
 * removed as a listener.
 */
package com.baidu.eyeprotection.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.eyeprotection.business.blueFilter.BlueFilterService;

class BlueFilterConnection implements ServiceConnection {
    final MainActivity activity;

    BlueFilterConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        final BlueFilterService.LocalBinder bn = (BlueFilterService.LocalBinder) service;
        activity.blueFilterManager = bn.getService();
        activity.refreshBlueFilterItem();
        activity.blueFilterManager.addListener(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.blueFilterManager.removeListener(activity);
    }
}
