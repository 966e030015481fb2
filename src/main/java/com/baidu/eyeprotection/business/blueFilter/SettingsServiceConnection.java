/*
 * Binds the settings activity to the local BlueFilterService. On connect it stores the service
 * taken from the LocalBinder, registers the activity as a listener and refreshes every view. On
 * disconnect it removes that listener.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SettingsServiceConnection implements ServiceConnection {
	
	final BlueFilterSettingActivity activity;
	
	SettingsServiceConnection(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onServiceConnected(ComponentName className, IBinder service) {
		// This cast only works for an in-process binder returned by BlueFilterService.
		BlueFilterService.LocalBinder binder = (BlueFilterService.LocalBinder)service;
    	activity.filterService = binder.getService();
    	activity.filterService.addListener(activity);
    	activity.refreshAll();
    }

	@Override
    public void onServiceDisconnected(ComponentName className) {
		activity.filterService.removeListener(activity);
    }
}
