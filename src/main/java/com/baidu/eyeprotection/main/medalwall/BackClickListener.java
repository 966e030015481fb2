/*
 * Closes the medal wall when the action bar is tapped; the button type is ignored, so any action
 * bar button finishes it.
 */
package com.baidu.eyeprotection.main.medalwall;

import com.baidu.eyeprotection.common_ui.ActionBar;

//回退点击监听器
class BackClickListener implements ActionBar.OnActionBarClickListener {
    final MedalWallActivity activity;

    BackClickListener(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType buttonType) {
        activity.finish();
    }
}
