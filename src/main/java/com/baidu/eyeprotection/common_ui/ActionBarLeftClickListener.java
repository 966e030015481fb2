/*
 * Forwards a click on the action bar's left button to the action bar's clickListener as
 * ButtonType.leftButton; nothing happens while that listener is null.
 */
package com.baidu.eyeprotection.common_ui;

import android.view.View;

class ActionBarLeftClickListener implements View.OnClickListener {

	final ActionBar actionBar;

	ActionBarLeftClickListener(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void onClick(View v) {
		if (actionBar.clickListener != null) {
			actionBar.clickListener.onClick(ActionBar.ButtonType.leftButton);
		}
	}
}
