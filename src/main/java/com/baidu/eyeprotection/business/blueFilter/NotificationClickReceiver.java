/*
 * Broadcast receiver owned by BlueFilterService that toggles the filter when the notification's
 * click action arrives. It reads the service's config directly. If the filter is on, it stops it.
 * Otherwise, when isMiui() is true and overlay permission is missing, it sets the helper's
 * permission flag and opens the settings activity with the permission dialog extra instead of
 * starting the filter. Each handled click is reported as a stats event.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.eyeprotection.stats.ReportManager;

class NotificationClickReceiver extends BroadcastReceiver {
	
	final BlueFilterService service;
	
	NotificationClickReceiver(BlueFilterService service) {
		this.service = service;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored, including the report.
        if (intent.getAction().equals("NOTIFICATION_CLICK_ACTION")) {
	    	if (service.config.filterOn) {
	    		service.stopFilter();
	    	} else {
	    		if (BlueFilterHelper.isMiui() && !BlueFilterHelper.hasOverlayPermission(service.getApplicationContext())) {
	    			Intent dialogIntent = new Intent(service, BlueFilterSettingActivity.class);
	    			dialogIntent.putExtra("showPermissionDialog", true);
	    			// FLAG_ACTIVITY_NEW_TASK is needed because this activity is started from a
	    			// service context.
	    			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			BlueFilterHelper.setPermissionFlag();
	    			service.startActivity(dialogIntent);
	    		} else {
	    			service.startFilter();
	    			service.updateNotificationText();
	    		}
	    	}
	    	ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickBFNotification, 0);
        }
    }

}
