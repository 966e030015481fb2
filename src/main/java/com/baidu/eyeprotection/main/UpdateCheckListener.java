/*
 * Receives the result of an update check started from the options screen and ignores start and
 * error events. When an update is available, it creates a download dialog presenter, records it
 * weakly as the activity's pendingUpdate and begins with no download listener.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.update.DownloadDialogPresenter;
import com.baidu.eyeprotection.update.DownloadListener;
import com.baidu.eyeprotection.update.UpdateInfo;
import com.baidu.eyeprotection.update.UpdateListener;

import java.lang.ref.WeakReference;

class UpdateCheckListener implements UpdateListener {
    final UpdateClickListener parentListener;

    UpdateCheckListener(UpdateClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onCheckStart() {
    }

    @Override
    public void onError(UpdateError error) {
    }

    @Override
    public void onResult(boolean updateAvailable, UpdateInfo info) {
        // 有可用更新时显示下载对话框
        if (updateAvailable) {
            final DownloadDialogPresenter dp = new DownloadDialogPresenter(parentListener.activity, info);
            // Replacing pendingUpdate means onDestroy resets this download presenter instead of
            // releasing the update presenter.
            parentListener.activity.pendingUpdate = new WeakReference<Object>(dp);
            dp.begin((DownloadListener) null);
        }
    }
}
