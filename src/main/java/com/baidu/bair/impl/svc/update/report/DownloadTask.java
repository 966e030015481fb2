/*
 * Runnable posted to the update handler so that a queued download is started on the handler thread
 * through the updater's doDownload.
 */
package com.baidu.bair.impl.svc.update.report;

class DownloadTask implements Runnable {
    final VersionUpdater updater;

    DownloadTask(VersionUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.doDownload();
    }
}
