/*
 * Finishes the full train activity when its action bar is clicked; the button type is not checked,
 * so every button closes it.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.common_ui.ActionBar;

class FullTrainBackListener implements ActionBar.OnActionBarClickListener {
    final FullTrainActivity activity;

    FullTrainBackListener(FullTrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType type) {
        activity.finish();
    }
}
