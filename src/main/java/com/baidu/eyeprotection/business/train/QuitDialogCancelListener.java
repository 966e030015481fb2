/*
 * When the quit dialog is cancelled, for example with the back key (touches outside it are
 * disabled), the dialog is dismissed. TrainActivity then restarts the current step through
 * onContinueTrain.
 */
package com.baidu.eyeprotection.business.train;

import android.content.DialogInterface;

class QuitDialogCancelListener implements DialogInterface.OnCancelListener {

    final QuitTrainDialog dialogHelper;

    QuitDialogCancelListener(QuitTrainDialog dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        dialogHelper.activity.onContinueTrain(null);
    }
}
