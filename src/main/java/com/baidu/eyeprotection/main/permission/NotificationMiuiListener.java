/*
 * Right-button handler for the notification guide. It cancels the dialog, which runs the dismiss
 * callback through the cancel listener, then opens the notification settings guide through
 * PermissionGuide.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.baidu.eyeprotection.business.permissionGuide.PermissionGuide;

class NotificationMiuiListener implements View.OnClickListener {
    final NotificationGuide owner;
    final Dialog dialog;
    final Activity activity;
    NotificationMiuiListener(NotificationGuide notificationGuide, Dialog alertDialog, Activity context) {
        owner = notificationGuide;
        dialog = alertDialog;
        activity = context;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        PermissionGuide.showMIUINotificationGuide(activity);
    }
}
