/*
 * Finishes the option activity when its action bar is clicked, whichever button type the click
 * reports.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.common_ui.ActionBar;

class OptionBackListener implements ActionBar.OnActionBarClickListener {
    final OptionActivity activity;

    OptionBackListener(OptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType type) {
        activity.finish();
    }
}
