/*
 * Cancel button of the mobile-data prompt: it stops the running download and reports Cancel to the
 * presenter's listener.
 */
package com.baidu.eyeprotection.update;

import android.content.DialogInterface;

class MobileCancelListener implements DialogInterface.OnClickListener {

    MobileCancelListener(MobilePromptRunnable o) {
        owner = o;
    }

    final MobilePromptRunnable owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing downloading first stops the dot animation and keeps onNetworkChanged quiet; the
        // cancelled flag set next makes notifyFinish report nothing.
        owner.owner.downloading = false;
        UpdateManager.getInstance().cancelDownload();

        if (owner.owner.listener != null) {
            owner.owner.listener.onError(DownloadListener.DownloadResult.Cancel);
        }
        dialog.cancel();
    }
}
