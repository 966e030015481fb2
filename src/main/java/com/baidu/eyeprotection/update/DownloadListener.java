/*
 * Events reported by DownloadDialogPresenter: start, percent and byte progress, NetFail or Cancel
 * errors, failure, and preparing to install.
 */
package com.baidu.eyeprotection.update;

public interface DownloadListener {
     enum DownloadResult {
        NoError,
        NetFail,
        Cancel,
    }

    void onStart();
    void onError(DownloadResult result);
    void onProgress(int progress, long curr);
    void onFailed();
    void onPrepare();
}
