/*
 * Later-button handler. It cancels the upgrade dialog, so UpdateDismissListener runs the callback
 * and clears the reference.
 */
package com.baidu.eyeprotection.main.permission;

import android.view.View;

class UpdateLaterListener implements View.OnClickListener {
    final UpdateChecker owner;
    UpdateLaterListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    @Override
    public void onClick(View view) {
        owner.updateDialog.cancel();
    }

}
