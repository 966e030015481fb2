/*
 * Opens the main menu dialog, instead of finishing the activity, when any button in the main
 * activity's action bar is clicked.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.common_ui.ActionBar;

class MainBackListener implements ActionBar.OnActionBarClickListener {
    final MainActivity activity;

    MainBackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType type) {
        activity.showMenuDialog();
    }
}
