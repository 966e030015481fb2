/*
 * Handles the one-shot bind made by the shortcut activity: on connect it toggles the filter and
 * then unbinds at once. If the filter is on and the activity saw the service already running, it
 * stops the filter. Otherwise it starts the filter, unless isMiui() is true and overlay permission
 * is missing, in which case the settings activity opens with the permission dialog. One static
 * toast on BlueFilterSwitchActivity is replaced on each toggle, and the activity finishes when the
 * service disconnects.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.baidu.eyeprotection.R;

class SwitchServiceConnection implements ServiceConnection {

	final BlueFilterSwitchActivity activity;
	
	SwitchServiceConnection(BlueFilterSwitchActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onServiceConnected(ComponentName className, IBinder service) {
		
		BlueFilterService.LocalBinder binder = (BlueFilterService.LocalBinder)service;
        BlueFilterController controller = binder.getService();
        
        // Empty text means no toast is shown; the permission-dialog path leaves it empty.
        String toastText = "";
        // The filter is stopped only when both hold; a filter flagged on in a service that was not
        // already running is started again instead.
        if (controller.isFilterOn() && activity.serviceRunning) {
        	controller.stopFilter();
        	toastText = activity.getString(R.string.filter_desktop_toast_close);
        } else {
        	if (BlueFilterHelper.isMiui() && !BlueFilterHelper.hasOverlayPermission(activity.getApplicationContext())) {
        		// No FLAG_ACTIVITY_NEW_TASK is added here because the start comes from an activity
        		// context.
        		Intent dialogIntent = new Intent(activity, BlueFilterSettingActivity.class);
        		dialogIntent.putExtra("showPermissionDialog", true);
    			BlueFilterHelper.setPermissionFlag();
    			activity.startActivity(dialogIntent);
    		} else {
    			controller.startFilter();
            	toastText = activity.getString(R.string.filter_desktop_toast_open);
    		}
        }
        // The previous toast is cancelled first, so rapid toggles replace the message instead of
        // queueing several toasts.
        if (BlueFilterSwitchActivity.toast != null) {
        	BlueFilterSwitchActivity.toast.cancel();
        	BlueFilterSwitchActivity.toast = null;
        }
        if (!toastText.isEmpty()) {
        	BlueFilterSwitchActivity.toast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
        	BlueFilterSwitchActivity.toast.show();
        }
        
        // Unbinding right after the toggle makes each bind perform a single action;
        // onServiceDisconnected is not called for this.
        activity.unbindFromService();
    }

	@Override
    public void onServiceDisconnected(ComponentName className) {
		activity.finish();
    }

}
