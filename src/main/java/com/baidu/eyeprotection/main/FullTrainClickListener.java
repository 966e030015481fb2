/*
 * Starts training from the full train screen by calling jumpToTrain on every click of the attached
 * view.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

class FullTrainClickListener implements View.OnClickListener {
    final FullTrainActivity activity;

    FullTrainClickListener(FullTrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.jumpToTrain();
    }
}
