/*
 * Bridges UpdateManager's version check to an UpdateListener. startCheck registers a
 * DelayedUpdateCallback, whose delayed runnables call back into onResult, onError and onCheckStart
 * here on this object's handler. Found updates are turned into an UpdateInfo for the listener, and
 * release detaches the listener so late callbacks are dropped.
 */
package com.baidu.eyeprotection.update;

import android.content.Context;
import android.os.Handler;

import com.baidu.bair.ext.svc.session.config.VersionCheckCallback;
import com.baidu.eyeprotection.core.NetworkUtils;
import com.baidu.eyeprotection.update.UpdateManager.UpdateCallback;

/**
 * description: version update check proxy
 */
public class UpdateCheckProxy implements UpdateManager.UpdateCallback {
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the proxy.
     */
    Handler handler;
    Context context;
    UpdateListener listener;

    public UpdateCheckProxy(Context context, UpdateListener listener){
        handler = new Handler();
        this.context = context;
        this.listener = listener;
    }
    /**
     * Also cancels any active download, because UpdateManager is shared.
     */
    public void release() {
        context = null;
        listener = null;
        UpdateManager.getInstance().cancelDownload();
    }

    public void startCheck(UpdateInfo.UpdateMode mode) {
        if (NetworkUtils.isConnected(context)) {

            UpdateCallback callback = new DelayedUpdateCallback(this);

            // Normal mode maps to check type 1 and any other mode to 2; 0 is passed as loopMs.
            UpdateManager.getInstance().checkUpdate(callback,
                    (mode == UpdateInfo.UpdateMode.Normal) ? 1 : 2, 0);

        } else {
            // With no connection nothing is registered, and NetFail is reported synchronously.
            if (listener != null) {
                listener.onError(UpdateListener.UpdateError.NetFail);
            }
        }
    }

    @Override
    public void onResult(boolean updated, VersionCheckCallback.VersionInfo info) {
        UpdateManager.getInstance().removeResultCallback(this);

        if (updated) {

            // Any update found is reported as Normal mode, whatever mode startCheck received.
            UpdateInfo value = new UpdateInfo(info.getVersion(),
                info.getDescription(), info.getUrl(), info.getDate(),
                info.getSize(), info.getMd5(), UpdateInfo.UpdateMode.Normal);

            if (listener != null) {
                listener.onResult(true, value);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        UpdateManager.getInstance().removeResultCallback(this);

        if (listener != null) {
            // A failed check reaches the listener as NoError; UpdateDialogPresenter handles that
            // value by closing its dialogs and showing the not-connected toast.
            listener.onError(UpdateListener.UpdateError.NoError);
        }
    }

    @Override
    public void onCheckStart() {
        if (listener != null) {
            listener.onCheckStart();
        }
    }
}
