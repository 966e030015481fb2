/*
 * A snapshot of one progress event's byte counts, replayed on the handler into
 * DownloadDialogPresenter.onProgress through the wrapping DownloadCallback.
 */
package com.baidu.eyeprotection.update;

class ProgressRunnable implements Runnable {

    ProgressRunnable(DownloadCallback o, long c, long t) {
        owner = o;
        curr = c;
        total = t;
    }

    final DownloadCallback owner;
    final long curr;
    final long total;

    @Override
    public void run() {
        owner.owner.onProgress(curr, total);
    }
}
