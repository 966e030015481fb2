/*
 * Receives download events from UpdateManager and reposts each one onto the presenter's handler
 * through a small runnable. The presenter therefore handles start, progress and finish in order on
 * the handler's thread.
 */
package com.baidu.eyeprotection.update;

class DownloadCallback implements UpdateManager.ProgressCallback {

    DownloadCallback(DownloadDialogPresenter o) {
        owner = o;
    }

    final DownloadDialogPresenter owner;

    @Override
    public void onProgress(long progressed, long total) {
        owner.handler.post(new ProgressRunnable(this, progressed, total));
    }

    @Override
    public void onFinish(boolean success) {
        owner.handler.post(new FinishRunnable(this, success));
    }

    @Override
    public void onStart() {
        owner.handler.post(new StartRunnable(this));
    }
}
