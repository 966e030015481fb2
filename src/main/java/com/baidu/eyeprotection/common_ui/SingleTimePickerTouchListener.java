/*
 * On every touch event it reattaches the picker's ScrollSnapListener and calls updateSelection. It
 * returns false, so the RecyclerView still receives the event and scrolls.
 */
package com.baidu.eyeprotection.common_ui;

import android.view.MotionEvent;
import android.view.View;

class SingleTimePickerTouchListener implements View.OnTouchListener {
	final SingleTimePicker picker;

	SingleTimePickerTouchListener(SingleTimePicker picker) {
		this.picker = picker;
	}

	public boolean onTouch(View v, MotionEvent event) {
		this.picker.setOnScrollListener(this.picker.scrollListener);
		this.picker.updateSelection();
		return false;
	}
}
