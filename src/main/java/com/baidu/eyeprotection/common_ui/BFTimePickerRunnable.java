/*
 * Each run calls adjustLayout on the BFTimePicker given at construction.
 */
package com.baidu.eyeprotection.common_ui;

class BFTimePickerRunnable implements Runnable {
	final BFTimePicker picker;

	BFTimePickerRunnable(BFTimePicker picker) {
		this.picker = picker;
	}

	public void run() {
		this.picker.adjustLayout();
	}
}
