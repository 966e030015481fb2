/*
 * Check events that UpdateCheckProxy emits and UpdateDialogPresenter both handles and forwards.
 */
package com.baidu.eyeprotection.update;

public interface UpdateListener {
    enum UpdateError {
        NoError,
        NetFail,
    }
    void onCheckStart();
    void onResult(boolean success, UpdateInfo info);
    void onError(UpdateError error);
}
