/*
 * Confirm-button handler. It dismisses the upgrade dialog, which does not fire the cancel listener
 * and so skips the callback. It then clears the shared reference and starts the download.
 */
package com.baidu.eyeprotection.main.permission;

import android.view.View;

class UpdateConfirmListener implements View.OnClickListener {
    final UpdateChecker owner;
    UpdateConfirmListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    @Override
    public void onClick(View view) {
        owner.updateDialog.dismiss();
        owner.updateDialog = null;

        owner.startDownload();
    }

}
