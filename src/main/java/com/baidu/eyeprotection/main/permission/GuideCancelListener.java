/*
 * Left-button handler for the guide dialog. It dismisses the dialog and then reports through the
 * callback. callback must be non-null, since it is called without a check.
 */
package com.baidu.eyeprotection.main.permission;

import android.support.v7.app.AlertDialog;
import android.view.View;

class GuideCancelListener implements View.OnClickListener {
    final GuideDialog owner;
    final AlertDialog dialog;
    final DialogShower.DismissCallback callback;
    GuideCancelListener(GuideDialog guideDialog, AlertDialog alertDialog, DialogShower.DismissCallback dismissCallback) {
        owner = guideDialog;
        dialog = alertDialog;
        callback = dismissCallback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onDismiss();

    }

}
