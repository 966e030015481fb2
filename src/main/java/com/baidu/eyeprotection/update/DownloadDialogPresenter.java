/*
 * Drives an APK download from the UI side. begin checks connectivity and either starts at once on
 * Wi-Fi or asks for confirmation on mobile data; UpdateManager's events then arrive through
 * DownloadCallback on the handler. onStart shows a non-cancelable progress dialog with the dot
 * animation, onProgress converts bytes to a percentage, and onFinish unregisters everything and
 * either installs or reports failure. The downloading flag is shared with DotAnimationRunnable,
 * MobilePromptRunnable and MobileCancelListener, which read or clear it.
 */
package com.baidu.eyeprotection.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.NetworkUtils;
import com.baidu.eyeprotection.core.StorageUtils;
import com.baidu.eyeprotection.update.UpdateManager.ProgressCallback;

/**
 * description: UI part of download apk
 */
public class DownloadDialogPresenter extends DialogHelper implements NetCheckReceiver.NetworkListener,
        UpdateManager.ProgressCallback {
    Context context;
    String apkPath;

    UpdateInfo updateInfo;
    DownloadListener listener;
    /**
     * Set by onStart and onProgress. Clearing it stops the dot animation and makes
     * onNetworkChanged ignore later changes.
     */
    boolean downloading = false;
    View progressView;
    Handler handler = new Handler();
    /**
     * Ensures the mobile-data prompt appears at most once per presenter; reset leaves it as it is.
     */
    boolean mobilePrompted = false;
    int dotCount = 0;

    public DownloadDialogPresenter(Context context, UpdateInfo info) {
        this.context = context;
        updateInfo = info;
        // The same fixed path that UpdateManager.deleteDownloadedApk removes.
        apkPath = StorageUtils.getStorageDirectory() + "/temp/EyeProtection.apk";
    }

    /**
     * Drops the context, listener and progress view; mobilePrompted and dotCount keep their
     * values.
     */
    public void reset() {
        context = null;
        listener = null;
        downloading = false;
        progressView = null;
    }

    @Override
    public void onProgress(long progressed, long total) {
        downloading = true;
        if (listener != null) {
            // Float percentage truncated by the cast: 512 of 2048 bytes gives 25. A total of zero
            // makes the float division produce infinity or NaN rather than throw.
            final float rate = progressed * 1.0f / total * 100.0f;
            listener.onProgress((int) rate, progressed);
        }
    }

    /**
     * The listener is stored before any branch, so the no-network path can report NetFail and
     * later events can reach it. context must still be set at this point.
     */
    public void begin(DownloadListener listener) {
        this.listener = listener;

        // If WIFI connected, then start immediately.
        if (NetworkUtils.isWifi(context)) {
            startDownloadTask();
        } else {
            if (NetworkUtils.isConnected(context)) {
                // The device is connected but not on Wi-Fi. The download starts only if the user
                // picks continue (WifiContinueListener); cancel only calls cancelDownload and
                // notifies no listener.
                AlertDialog dialog = new AlertDialog.Builder(context).setMessage(
                        context.getString(R.string.update_wifi_msg))
                        .setPositiveButton(context.getString(R.string.update_wifi_continue),
                                new WifiContinueListener(this))
                        .setNegativeButton(context.getString(R.string.update_wifi_cancel),
                                new WifiCancelListener(this)).show();
                trackDialog(dialog);
            } else {
                showToast(context, context.getString(R.string.update_not_connect));

                if (listener != null) {
                    listener.onError(DownloadListener.DownloadResult.NetFail);
                }
            }
        }
    }

    public void install(String apk) {
        // A null argument keeps apkPath, so onFinish installs the file that was just fetched.
        if (apk != null) {
            apkPath = apk;
        }
        if (listener != null) {
            listener.onPrepare();
        }

        UpdateManager.getInstance().installApk(apkPath, 3);
    }

    @Override
    public void onNetworkChanged(boolean hasWifi) {
        // Only the first network change during an active download prompts the user; the hasWifi
        // value is not consulted.
        if (mobilePrompted || !downloading) {
            return;
        }

        mobilePrompted = true;
        handler.post(new MobilePromptRunnable(this));
    }

    @Override
    public void onFinish(boolean success) {
        // Tears down in this order so no further progress or network events reach this presenter,
        // and the progress dialog closes before install or failure is reported. cancelDownload
        // also sets UpdateManager's cancelled flag, which silences notifyFinish until the next
        // check or download.
        UpdateManager.getInstance().removeProgressCallback(this);
        UpdateManager.getInstance().cancelDownload();
        NetCheckReceiver.removeListener(this);
        dismissAll();

        if (success) {
            install(null);
        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    void startDownloadTask() {
        // Registers a DownloadCallback wrapper rather than this presenter, so UpdateManager's
        // events are reposted onto the handler before they reach onStart, onProgress and onFinish.
        ProgressCallback callback = new DownloadCallback(this);

        UpdateManager.getInstance().downloadApk(callback, updateInfo.getUrl(),
                apkPath, 4094);
    }

    @Override
    public void onStart() {
        downloading = true;
        // Registering here rather than in begin means network changes count only once the download
        // has actually started; addListener ignores duplicates.
        NetCheckReceiver.addListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        progressView = createMessageView(context, context.getString(R.string.download_ing));
        builder.setView(progressView);
        // Not cancelable, so this dialog closes only through dismissAll or when a later tracked
        // dialog, such as the mobile-data prompt, replaces it.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        dialog.show();
        trackDialog(dialog);
        startDotAnimation();

        if (listener != null) {
            listener.onStart();
        }
    }

    void startDotAnimation() {
        // The first tick comes after 500 ms; DotAnimationRunnable then reschedules itself while
        // downloading stays true.
        handler.postDelayed(new DotAnimationRunnable(this), 500);
    }

}
