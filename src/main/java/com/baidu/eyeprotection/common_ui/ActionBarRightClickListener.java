/*
 * Forwards a click on the action bar's right button to the action bar's clickListener as
 * ButtonType.RightButton; nothing happens while that listener is null.
 */
package com.baidu.eyeprotection.common_ui;

import android.view.View;

class ActionBarRightClickListener implements View.OnClickListener {

	final ActionBar actionBar;

	ActionBarRightClickListener(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void onClick(View v) {
		if (actionBar.clickListener != null) {
			actionBar.clickListener.onClick(ActionBar.ButtonType.RightButton);
		}
	}
}
