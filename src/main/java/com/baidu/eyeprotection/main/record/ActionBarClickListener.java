/*
 * Closes the record screen when any action bar button is pressed, because onClick ignores which
 * button type arrived.
 */
package com.baidu.eyeprotection.main.record;

import com.baidu.eyeprotection.common_ui.ActionBar;

class ActionBarClickListener implements ActionBar.OnActionBarClickListener {
    final RecordActivity activity;

    ActionBarClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType buttonType) {
        activity.finish();
    }
}
