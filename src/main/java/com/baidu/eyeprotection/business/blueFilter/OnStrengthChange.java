/*
 * Seek bar listener that passes the raw progress value to the bound service as the filter
 * strength. It does this only for user-made changes, so programmatic progress updates (fromUser
 * false) are not written back.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.widget.SeekBar;

class OnStrengthChange implements SeekBar.OnSeekBarChangeListener {

	final BlueFilterSettingActivity activity;
	
	OnStrengthChange(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			if (activity.filterService != null) {
				activity.filterService.setFilterStrength(progress);
			}		
		}	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
