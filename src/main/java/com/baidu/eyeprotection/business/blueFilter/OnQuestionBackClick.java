/*
 * Action bar listener for the question screen that closes the activity on any button press,
 * whatever the button type.
 */
package com.baidu.eyeprotection.business.blueFilter;

import com.baidu.eyeprotection.common_ui.ActionBar;

class OnQuestionBackClick implements ActionBar.OnActionBarClickListener {	

	final BlueFilterQuestionActivity activity;
	
	OnQuestionBackClick(BlueFilterQuestionActivity activity) {
		this.activity = activity;		
	}

	@Override
	public void onClick(ActionBar.ButtonType type) {
		activity.finish();		
	}

}
