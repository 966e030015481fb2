/*
 * Left-button handler for the notification guide. It cancels the dialog, which fires the dialog's
 * cancel listener and so the dismiss callback.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Dialog;
import android.view.View;

class NotificationCancelListener implements View.OnClickListener {
    final NotificationGuide owner;
    final Dialog dialog;
    NotificationCancelListener(NotificationGuide notificationGuide, Dialog alertDialog) {
        owner = notificationGuide;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
