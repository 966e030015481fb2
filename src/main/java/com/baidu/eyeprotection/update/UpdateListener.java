package com.baidu.eyeprotection.update;

public interface UpdateListener {
    enum UpdateError {
        NoError,
        NetFail,
    }
    void onStart2();
    void onResult(boolean success, UpdateInfo info);
    void onError(UpdateError error);
}
