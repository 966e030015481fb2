/*
 * After a prompt dialog is dismissed, shows the notification guide for the activity with no
 * further callback, unless the main activity has already been destroyed.
 */
package com.baidu.eyeprotection.main;

import android.app.Activity;

import com.baidu.eyeprotection.main.permission.DialogShower;
import com.baidu.eyeprotection.main.permission.NotificationGuide;

class MainPromptCallback implements DialogShower.DismissCallback {
    final MainActivity mainActivity;
    final Activity activity;

    MainPromptCallback(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Checking destroyed keeps a new dialog from opening for an activity that is gone.
        if (!mainActivity.destroyed) {
            NotificationGuide guide = new NotificationGuide();
            guide.showNotificationGuide(activity, null);
        }
    }
}
