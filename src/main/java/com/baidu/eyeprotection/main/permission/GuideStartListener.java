/*
 * Handles a click on a guide dialog's start button by dismissing the AlertDialog and then asking
 * MainActivity to start full training. All three references are held for as long as the button
 * keeps this listener.
 */
package com.baidu.eyeprotection.main.permission;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.baidu.eyeprotection.main.MainActivity;

/**
 * Starts full training instead of calling the dismiss callback.
 */
class GuideStartListener implements View.OnClickListener {
    final GuideDialog owner;
    final AlertDialog dialog;
    final MainActivity activity;
    GuideStartListener(GuideDialog guideDialog, AlertDialog alertDialog, MainActivity mainActivity) {
        owner = guideDialog;
        dialog = alertDialog;
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startFullTrain();
    }

}
