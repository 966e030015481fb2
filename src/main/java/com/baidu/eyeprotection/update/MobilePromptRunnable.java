/*
 * Shows the one-time mobile-data prompt on the presenter's handler, offering to continue or cancel
 * the running download.
 */
package com.baidu.eyeprotection.update;

import android.app.AlertDialog;

import com.baidu.eyeprotection.R;

class MobilePromptRunnable implements Runnable {

    MobilePromptRunnable(DownloadDialogPresenter o) {
        owner = o;
    }

    final DownloadDialogPresenter owner;
    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(
                owner.context).setMessage(
                owner.context.getString(R.string.update_mobile_msg))
                .setPositiveButton(owner.context.getString(R.string.update_mobile_continue),
                        new MobileContinueListener(this))
                .setNegativeButton(owner.context.getString(R.string.update_mobile_cancel),
                        new MobileCancelListener(this)).show();
        // Combined with the buttons, this means the prompt closes only through a button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);

        // Tracking cancels the presenter's progress dialog, because trackDialog keeps only one
        // dialog open.
        owner.trackDialog(dialog);
    }
}
