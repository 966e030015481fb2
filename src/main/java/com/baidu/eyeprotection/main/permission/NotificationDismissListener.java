/*
 * Cancel listener on the notification guide dialog that passes the event on to the dismiss
 * callback. A null callback is skipped. Both buttons and the back key reach it through cancel.
 */
package com.baidu.eyeprotection.main.permission;

import android.content.DialogInterface;

class NotificationDismissListener implements DialogInterface.OnCancelListener {
    final NotificationGuide owner;
    final DialogShower.DismissCallback callback;
    NotificationDismissListener(NotificationGuide notificationGuide, DialogShower.DismissCallback dismissCallback) {
        owner = notificationGuide;
        callback = dismissCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismiss();
        }
    }

}
