/*
 * Runs DownloadDialogPresenter.onStart on the handler once the download has started.
 */
package com.baidu.eyeprotection.update;

class StartRunnable implements Runnable {

    StartRunnable(DownloadCallback o) {
        owner = o;
    }

    final DownloadCallback owner;

    @Override
    public void run() {
        owner.owner.onStart();
    }
}
