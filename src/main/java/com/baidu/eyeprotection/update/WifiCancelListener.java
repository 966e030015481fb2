/*
 * Cancel button of the no-Wi-Fi prompt shown by begin: it asks UpdateManager to cancel and closes
 * the prompt, without telling the presenter's listener.
 */
package com.baidu.eyeprotection.update;

import android.content.DialogInterface;

class WifiCancelListener implements DialogInterface.OnClickListener{

    WifiCancelListener(DownloadDialogPresenter o){
        owner = o;
    }

    final DownloadDialogPresenter owner;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateManager.getInstance().cancelDownload();
        dialog.cancel();
    }
}
