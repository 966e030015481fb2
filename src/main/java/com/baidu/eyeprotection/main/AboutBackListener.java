/*
 * Closes the about screen on any action bar click, since onClick finishes the activity without
 * looking at the button type.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.common_ui.ActionBar;

class AboutBackListener implements ActionBar.OnActionBarClickListener {
    final AboutActivity activity;

    AboutBackListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType type) {
        activity.finish();
    }
}
