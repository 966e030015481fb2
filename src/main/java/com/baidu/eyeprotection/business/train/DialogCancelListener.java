/*
 * Passes a cancel of the dialog on to TrainView.onContinueTrain with a null argument, so
 * onContinueTrain must accept null.
 */
package com.baidu.eyeprotection.business.train;

import android.content.DialogInterface;

/**
 * Cancelling TrainView's quit dialog (back key) goes on with the training.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TrainView view;

    DialogCancelListener(TrainView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        view.onContinueTrain(null);
    }
}
