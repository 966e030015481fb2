/*
 * Click handler that asks ShortcutHelper to place a home-screen shortcut to
 * BlueFilterSwitchActivity, then shows a short confirmation toast and reports the click as a stats
 * event.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.View;
import android.widget.Toast;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.stats.ReportManager;
import com.baidu.eyeprotection.util.ShortcutHelper;

class OnIconLayoutClick implements View.OnClickListener {
	
	final BlueFilterSettingActivity activity;
	
	OnIconLayoutClick(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ShortcutHelper.createShortcut(activity.getApplicationContext(), activity.getString(R.string.filter_blue_desktop_shortcut), BlueFilterSwitchActivity.class, R.mipmap.desktop_bf_icon);
		
		Toast toast = Toast.makeText(activity.getApplicationContext(), "快捷开关已发送至桌面", Toast.LENGTH_SHORT);
    	toast.show();
    	ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickGenerateShortcut, 0);
	}

}
