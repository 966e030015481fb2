/*
 * Continue button of the no-Wi-Fi prompt: it closes the prompt, then starts the download over the
 * current mobile connection.
 */
package com.baidu.eyeprotection.update;

import android.content.DialogInterface;

class WifiContinueListener implements DialogInterface.OnClickListener{
    WifiContinueListener(DownloadDialogPresenter o){
        owner = o;
    }
    final DownloadDialogPresenter owner;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.startDownloadTask();
    }
}
