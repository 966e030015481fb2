/*
 * Cancel listener for the upgrade dialog. It ends the update flow through the callback when one is
 * set, and clears the shared dialog reference.
 */
package com.baidu.eyeprotection.main.permission;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnCancelListener {
    final UpdateChecker owner;
    UpdateDismissListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.callback != null) {
            owner.callback.onDismiss();
        }
        owner.updateDialog = null;
    }

}
