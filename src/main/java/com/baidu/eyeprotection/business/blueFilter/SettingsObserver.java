/*
 * Action bar right-button listener that opens the question screen through an implicit action;
 * setPackage limits resolution to this app's own package, so only a component in it can handle the
 * intent.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.Intent;

import com.baidu.eyeprotection.base.ActionbarActivity;

class SettingsObserver implements ActionbarActivity.RightClickListener {

	final BlueFilterSettingActivity activity;
	
	SettingsObserver(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRightClick() {
		Intent intent = new Intent("com.baidu.eyeprotection.action.START_BLUE_QUESTION_ACTIVITY");
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);		
	}

}
