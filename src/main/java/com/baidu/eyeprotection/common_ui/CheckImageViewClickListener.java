/*
 * Click listener that toggles the given CheckImageView on every click, whichever view reported the
 * click.
 */
package com.baidu.eyeprotection.common_ui;

import android.view.View;

class CheckImageViewClickListener implements View.OnClickListener {

	final CheckImageView checkImageView;

	CheckImageViewClickListener(CheckImageView checkImageView) {
		this.checkImageView = checkImageView;
	}

	public void onClick(View v) {
		this.checkImageView.toggle();
	}
}
