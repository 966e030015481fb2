/*
 * Delivers a download's finish result to DownloadDialogPresenter.onFinish on the handler, through
 * the wrapping DownloadCallback.
 */
package com.baidu.eyeprotection.update;

class FinishRunnable implements Runnable {

    FinishRunnable(DownloadCallback o, boolean s) {
        owner = o;
        success = s;
    }

    final DownloadCallback owner;
    final boolean success;

    @Override
    public void run() {
        owner.owner.onFinish(success);
    }

}
