/*
 * Click handler for the on button. When isMiui() is true, the filter starts only if overlay
 * permission is granted; otherwise a permission dialog opens and the filter stays off. With no
 * bound service nothing starts, but the views still refresh and the click is still reported.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.View;

import com.baidu.eyeprotection.main.permission.BlueFilterPermissionDialog;
import com.baidu.eyeprotection.stats.ReportManager;

class OnSwitchOnClick implements View.OnClickListener {

	final BlueFilterSettingActivity activity;
	
	OnSwitchOnClick(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.filterService != null) {
			if (BlueFilterHelper.isMiui()) {
				if (BlueFilterHelper.hasOverlayPermission(activity)) {
					activity.filterService.startFilter();
				} else {
		            BlueFilterPermissionDialog dialog = new BlueFilterPermissionDialog();
		            dialog.show(activity, null);
				}
    		} else {
    			activity.filterService.startFilter();
    		}
		}
		activity.refreshSwitch();	
		activity.refreshStrength();
		ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickBFSwitch, 0);
	}

}
