/*
 * Touch listener that hands every event on its view to the activity's forwardTouchToSeekBar and
 * returns that result as whether the event was consumed.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.view.MotionEvent;
import android.view.View;

class OnStrengthTouch implements View.OnTouchListener {

	final BlueFilterSettingActivity activity;
	
	OnStrengthTouch(BlueFilterSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		return activity.forwardTouchToSeekBar(v, event);		
	}

}
