/*
 * Drives update prompts from values cached in ConfigManager. checkForUpdate loads a pending update
 * newer than the installed app. If that update is also newer than the last ignored version, it is
 * marked ignored and the upgrade dialog is shown; otherwise a network check is scheduled, at most
 * once a day, and the callback runs at once. A finished check only stores its result, so a found
 * update is offered on a later checkForUpdate call. The dialog listeners share updateDialog and
 * callback with this object, and release drops the context and stops any check, dialog or
 * download.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.core.AppVersion;
import com.baidu.eyeprotection.update.DownloadDialogPresenter;
import com.baidu.eyeprotection.update.DownloadListener;
import com.baidu.eyeprotection.update.UpdateCheckProxy;
import com.baidu.eyeprotection.update.UpdateInfo;
import com.baidu.eyeprotection.update.UpdateListener;

import java.util.Calendar;
import java.util.Date;

public class UpdateChecker implements DialogShower, UpdateListener, DownloadListener {
    /**
     * checkForUpdate sets this and activity to the same Activity; release clears them, after which
     * onFailed skips its toast.
     */
    Context context;
    /**
     * The running check task, or null; onPrepare and release both clear it.
     */
    UpdateCheckProxy checkTask;
    /**
     * The shown upgrade dialog. The confirm and cancel listeners set it to null when the dialog
     * closes.
     */
    AlertDialog updateDialog;
    Activity activity;
    /**
     * Ends the update flow. It is called directly by checkForUpdate, by UpdateDismissListener on
     * cancel, and by a download error.
     */
    DismissCallback callback;
    DownloadDialogPresenter downloadTask;

    @Override
    public void onError(UpdateError error) {

    }

    /**
     * Stores a found update under the update_* keys for a later checkForUpdate. A negative result
     * changes nothing, and nothing is shown now.
     */
    @Override
    public void onResult(boolean result, UpdateInfo info) {
        if (result) {
            ConfigManager.getInstance().putString("update_ver", info.getVersion())
                    .putString("update_desc", info.getDescription())
                    .putString("update_url", info.getUrl())
                    .putString("update_hash", info.getHash())
                    .putLong("update_date", info.getDate())
                    .commit();
        }
    }

    /**
     * callback is kept, so cancelling an open dialog here still reaches UpdateDismissListener,
     * which calls it.
     */
    public void release() {
        context = null;
        activity = null;
        if (checkTask != null) {
            checkTask.release();
            checkTask = null;
        }
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
        if (downloadTask != null) {
            downloadTask.reset();
            downloadTask = null;
        }
    }

    @Override
    public void onPrepare() {
        checkTask = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCheckStart() {

    }

    @Override
    public void onProgress(int progress, long max) {

    }

    /**
     * A download error ends the flow through the callback when one is set.
     */
    @Override
    public void onError(DownloadResult reason) {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Shows a failure toast only while context is set, and cancels the dialog if one is still
     * held; that cancel runs the callback through UpdateDismissListener.
     */
    @Override
    public void onFailed() {
        if (context != null) {
            Toast.makeText(context, "下载失败，请检查网络连接", Toast.LENGTH_LONG).show();
        }
        if (updateDialog != null) {
            updateDialog.cancel();
        }
    }

    /**
     * Snapshot of the cached update fields; only loadUpdateInfo builds one.
     */
    class PendingUpdate {
        String version;
        String description;
        String url;
        String hash;
        long date;

        public PendingUpdate(String version, String description, String url, String hash, long date) {
            this.version = version;
            this.description = description;
            this.url = url;
            this.hash = hash;
            this.date = date;
        }

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getHash() {
            return this.hash;
        }

        public long getDate() {
            return date;
        }
    }

    /**
     * callback must be non-null, since both paths that skip the dialog call it without a check.
     */
    public void checkForUpdate(Activity context, DismissCallback callback) {
        this.context = context;
        this.activity = context;
        this.callback = callback;
        PendingUpdate info = loadUpdateInfo();
        if (info == null) {
            scheduleCheck();
            callback.onDismiss();
            return;
        }
        // The version is marked ignored before the dialog appears, so it is offered only once
        // whatever the user picks. The next call finds it not newer than the ignored version.
        if (isNewerThanIgnored()) {
            ignoreCurrentVersion();
            showUpgradeDialog();
        } else {
            scheduleCheck();
            callback.onDismiss();
        }
    }

    /**
     * Runs a check when no time is stored, or when the stored time plus one calendar day is not
     * after now. Example: with a last check at 10:00 yesterday, a call at 09:59 today leaves run
     * false, and a call at 10:00 starts a check.
     */
    void scheduleCheck() {
        ConfigManager config = ConfigManager.getInstance();
        Date dt = Calendar.getInstance().getTime();
        boolean run = true;
        if (config.contains("update_check_time")) {
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(config.getLong("update_check_time", 0L));
            last.add(Calendar.DATE, 1);
            if (last.getTime().after(dt)) {
                run = false;
            }
        }
        if (run) {
            // The time is stored before the check starts, so a failed check still waits a day.
            config.putLong("update_check_time", dt.getTime()).commit();
            checkTask = new UpdateCheckProxy(context, this);
            checkTask.startCheck(UpdateInfo.UpdateMode.Suggest);
        }
    }

    /**
     * Returns false when there is no pending update; otherwise it compares the pending version
     * with update_ignore_ver.
     */
    boolean isNewerThanIgnored() {
        ConfigManager config = ConfigManager.getInstance();
        PendingUpdate info = loadUpdateInfo();
        if (info != null) {
            AppVersion current = new AppVersion(info.getVersion());
            AppVersion ignored = new AppVersion(config.getString("update_ignore_ver"));
            return current.isNewerThan(ignored);
        }
        return false;
    }

    /**
     * Builds the dialog on activity, and outside touches cannot close it. The left button cancels
     * it, which ends the flow through the callback. The right button dismisses it and starts the
     * download.
     */
    void showUpgradeDialog() {
        PendingUpdate info = loadUpdateInfo();
        if (info != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            TextView version = (TextView) view.findViewById(R.id.update_version);
            TextView desc = (TextView) view.findViewById(R.id.update_description);
            version.setText(info.getVersion());
            desc.setText(info.getDescription());
            updateDialog = builder.show();
            TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
            view.findViewById(R.id.left_btn).setOnClickListener(new UpdateLaterListener(this));
            rightBtn.setOnClickListener(new UpdateConfirmListener(this));
            updateDialog.setOnCancelListener(new UpdateDismissListener(this));
            updateDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Every caller re-reads ConfigManager through here. An update counts only when the stored
     * version is newer than the installed app and an update_url is stored; otherwise the result is
     * null.
     */
    public PendingUpdate loadUpdateInfo() {
        ConfigManager config = ConfigManager.getInstance();
        AppVersion installed = AppVersion.fromApp(context);
        AppVersion stored = new AppVersion(config.getString("update_ver"));
        if (stored.isNewerThan(installed) && config.contains("update_url")){
            return new PendingUpdate(config.getString("update_ver"), config.getString("update_desc"),
                    config.getString("update_url"), config.getString("update_hash"),
                    config.getLong("update_date", 0L));
        }
        return null;
    }

    /**
     * Records the pending version as ignored; does nothing when no update is pending.
     */
    public void ignoreCurrentVersion() {
        PendingUpdate info = loadUpdateInfo();
        if (info != null) {
            ConfigManager.getInstance().putString("update_ignore_ver", info.getVersion()).commit();
        }
    }

    /**
     * Rebuilds an UpdateInfo from the cache, with 0 for the argument between date and hash and
     * Suggest mode. The presenter reports progress and failure back to this object as its
     * DownloadListener.
     */
    public void startDownload() {
        PendingUpdate info = loadUpdateInfo();
        if (info != null) {
            downloadTask = new DownloadDialogPresenter(context,
                    new UpdateInfo(info.getVersion(), info.getDescription(),
                            info.getUrl(), info.getDate(), 0, info.getHash(), UpdateInfo.UpdateMode.Suggest));
            downloadTask.begin(this);
        }
    }
}
