/*
 * The single shared front end to the version-update service. It opens the service once, starts
 * checks and downloads, and passes the service's callbacks out to the registered UpdateCallback
 * and ProgressCallback lists. A check result is compared with the installed versionName before
 * callbacks hear about it, and a finished download is verified by MD5 against the last check's
 * info. Result callbacks are cleared after one delivery and progress callbacks after a successful
 * download, while the cancelled and awaitingResult flags hold back late or unwanted notifications.
 */
package com.baidu.eyeprotection.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.session.config.ConfigStore;
import com.baidu.bair.ext.svc.session.config.VersionCheckCallback;
import com.baidu.eyeprotection.core.AppVersion;
import com.baidu.eyeprotection.core.StorageUtils;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.main.EPApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: Manage the update information.
 */
public class UpdateManager implements VersionCheckCallback {
    private static UpdateManager instance = null;
    /**
     * The last VersionInfo the service returned. Finished downloads are verified against its MD5,
     * so verification always uses whichever check ran last.
     */
    private VersionCheckCallback.VersionInfo remoteInfo = new VersionCheckCallback.VersionInfo();
    ConfigStore updateService;
    List<ProgressCallback> progressCallbacks = new ArrayList<>();
    List<UpdateCallback> resultCallbacks = new ArrayList<>();
    /**
     * Set by cancelDownload and cleared by checkUpdate or downloadApk; while it is set,
     * notifyFinish reports nothing.
     */
    private Boolean cancelled = false;
    /**
     * True only between checkUpdate and the first result or failure, so a second service callback
     * for the same check is ignored.
     */
    private Boolean awaitingResult = false;
    /**
     * Recorded by downloadApk for the MD5 check; it stays null until a download with a non-empty
     * URL starts.
     */
    private String downloadPath;
    private static String TAG="VersionUpdateCallBack";
    TagLogger logger = new TagLogger(getClass().getSimpleName());


    private UpdateManager() {
        initService();
    }

    /**
     * Maps the whole file read-only and hashes it in one pass. Any failure while mapping or
     * hashing is printed and yields null, which never matches the remote MD5 in isDownloadValid;
     * only a missing file throws to the caller.
     */
    private static String computeMd5(File file) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        String md5 = null;
        try {
            MappedByteBuffer byteBuffer = fis
                    .getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md.digest());
            // Formats the digest as 32 lowercase hex digits with leading zeros kept; without the
            // width, a hash whose first byte is zero would print fewer than 32 characters.
            md5 = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * Created lazily without synchronization; the first call opens the service through
     * initService.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Deletes the fixed download path that DownloadDialogPresenter uses, if the file is there.
     */
    public static void deleteDownloadedApk() {
        String path = StorageUtils.getStorageDirectory() + "/temp/EyeProtection.apk";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private void initService() {
        // Registers this manager as the service's callback, so all check and download events enter
        // through the overrides below.
        updateService = BairContext.getInstance().getVersionUpdateService().openConfig(null, this);
    }

    @Override
    public void onCheckStart() {
    }

    /**
     * Copies the callbacks under the lock and calls them outside it, so a callback can add or
     * remove callbacks without changing the list being iterated. Every notifier here follows this
     * copy-then-call pattern.
     */
    private void notifyCheckStart() {
        if (!resultCallbacks.isEmpty()) {
            List<UpdateCallback> callbacks = new ArrayList<>();
            synchronized (this) {
                for (UpdateCallback cb : resultCallbacks) {
                    if (cb != null) {
                        callbacks.add(cb);
                    }
                }
            }

            for (UpdateCallback c : callbacks) {
                c.onCheckStart();
            }
        }
    }

    private void notifyFinish() {
        // Held back after cancelDownload, so a cancel or failure reported after the user cancelled
        // reaches no presenter.
        if (progressCallbacks == null || cancelled) {
            return;
        }

        // Failure and cancel still verify the file, so callbacks get true only if a complete file
        // with the remote MD5 is present.
        Boolean validate = isDownloadValid();

        if (!progressCallbacks.isEmpty()) {
            List<ProgressCallback> callbacks = new ArrayList<>();
            synchronized (this) {
                for (ProgressCallback cb : progressCallbacks) {
                    callbacks.add(cb);
                }
            }
            for (ProgressCallback c : callbacks) {
                c.onFinish(validate);
            }
        }
    }

    /**
     * True only when a download path was recorded, the file exists and its MD5 equals the remote
     * one ignoring case; any exception, including a null remote MD5, gives false.
     */
    private boolean isDownloadValid() {
        boolean validate = false;

        // Check the downloaded file against the remote MD5
        if (downloadPath != null && remoteInfo != null) {
            try {
                File file = new File(downloadPath);
                if (file.exists()) {
                    String md5 = computeMd5(file);
                    if (remoteInfo.getMd5().equalsIgnoreCase(md5)) {
                        validate = true;
                    }
                }
            } catch (Exception e) {

            }
        }
        return validate;
    }

    @Override
    public void onCheckCancel() {
        Log.d(TAG, "onCheckCancel");
    }

    @Override
    public void onCheckFail(int errorCode, String detail) {
        // Ignored unless a check is pending, so a failure that arrives after a result was
        // delivered is dropped.
        if (resultCallbacks.isEmpty() || !awaitingResult) {
            return;
        }
        awaitingResult = false;

        List<UpdateCallback> callbacks = new ArrayList<>();
        synchronized (this) {
            for (UpdateCallback cb : resultCallbacks) {
                if (cb != null) {
                    callbacks.add(cb);
                }
            }
            // Result callbacks are one-shot: callers hear about each check once and must register
            // again through checkUpdate.
            resultCallbacks.clear();
        }

        for (UpdateCallback c : callbacks) {
            c.onError(errorCode, detail);
        }
    }

    @Override
    public void onDownloadFail(int errorCode, String detail) {
        // Failure and cancel both report through notifyFinish; neither path clears the progress
        // callbacks.
        notifyFinish();
    }

    @Override
    public void onDownloadProgress(long curr, long total, long extra) {
        if (progressCallbacks.isEmpty()) {
            return;
        }

        List<ProgressCallback> callbacks = new ArrayList<>();
        synchronized (this) {
            for (ProgressCallback cb : progressCallbacks) {
                callbacks.add(cb);
            }
        }

        // Callers get only the raw byte counts; the service's extra value is dropped.
        for (ProgressCallback c : callbacks) {
            c.onProgress(curr, total);
        }
    }

    @Override
    public void onDownloadStart() {
        if (progressCallbacks.isEmpty()) {
            return;
        }

        List<ProgressCallback> callbacks = new ArrayList<>();
        synchronized (this) {
            for (ProgressCallback cb : progressCallbacks) {
                callbacks.add(cb);
            }
        }

        for (ProgressCallback c : callbacks) {
            c.onStart();
        }
    }

    @Override
    public void onDownloadCancel() {
        notifyFinish();
    }

    @Override
    public void onCheckResult(VersionCheckCallback.VersionInfo info) {
        Log.d(TAG, "onCheckSuccess");
        // Stored before the pending-check test, so even a late result updates the MD5 used to
        // verify downloads.
        remoteInfo = info;
        if (resultCallbacks == null || !awaitingResult) {
            return;
        }

        awaitingResult = false;
        boolean hasUpdate = false;
        // An update is reported only if the service flags one and AppVersion judges the remote
        // version newer than the installed versionName; an empty version string on either side
        // means no update.
        if (remoteInfo.hasUpdate()) {
            try {
                PackageInfo pi = EPApp.getInstance().getPackageManager().getPackageInfo(EPApp.getInstance().getPackageName(), 0);
                if (pi != null && remoteInfo != null) {
                    String remoteVersion = remoteInfo.getVersion();
                    String localVersion = pi.versionName;
                    logger.warn(String.format("remoteVersion:%s, localVersion:%s",
                            remoteVersion, localVersion));

                    if (!remoteVersion.isEmpty() && !localVersion.isEmpty()) {
                        if (new AppVersion(remoteVersion).isNewerThan(new AppVersion(localVersion))) {
                            hasUpdate = true;
                        }
                    }
                    logger.warn("hasUpdate: " + (hasUpdate ? 1 : 0));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (!resultCallbacks.isEmpty()) {
            List<UpdateCallback> callbacks = new ArrayList<>();
            synchronized (this) {
                for (UpdateCallback cb : resultCallbacks) {
                    if (cb != null) {
                        callbacks.add(cb);
                    }
                }
                resultCallbacks.clear();
            }

            for (UpdateCallback c : callbacks) {
                if (remoteInfo != null) {
                    logger.warn("onCheckSuccess hasUpdate: " + (hasUpdate ? 1 : 0));
                    c.onResult(hasUpdate, remoteInfo);
                } else {
                    logger.warn("onCheckSuccess false");
                    c.onResult(false, null);
                }
            }
        }
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        if (progressCallbacks.isEmpty()) {
            return;
        }

        List<ProgressCallback> callbacks = new ArrayList<>();
        synchronized (this) {
            for (ProgressCallback cb : progressCallbacks) {
                callbacks.add(cb);
            }
            // Only the success path clears the progress list, so the presenter of a finished
            // download gets no further progress events.
            progressCallbacks.clear();
        }

        // Unlike notifyFinish, this path ignores the cancelled flag.
        boolean validate = isDownloadValid();
        for (ProgressCallback c : callbacks) {
            c.onFinish(validate);
        }
    }

    /**
     * Sets cancelled even without a service; returns the service's own answer, or false when there
     * is no service.
     */
    public boolean cancelDownload() {
        cancelled = true;

        return (updateService != null) && updateService.cancelDownload();
    }

    /**
     * Resets cancelled and opens the pending-result window before registering, so the service's
     * answer to this check is accepted. notifyCheckStart runs synchronously after check() is
     * issued, and only when the service exists; without the service the callback stays registered
     * and is never answered.
     */
    public void checkUpdate(UpdateCallback callback, int type, int loopMs) {
        cancelled = false;
        awaitingResult = true;
        synchronized (this) {
            resultCallbacks.add(callback);
        }

        if (updateService != null) {
            updateService.check(type, "", loopMs);
            notifyCheckStart();
        }
    }

    /**
     * The callback is registered even when the URL is empty or the service is missing; in that
     * case no download starts and no event follows.
     */
    public void downloadApk(ProgressCallback callback, String url, String path, int netType) {
        synchronized (this) {
            progressCallbacks.add(callback);
        }

        cancelled = false;

        if ((url != null) && (!url.isEmpty())) {
            if (updateService != null) {
                // Recorded before the download begins, so isDownloadValid checks this very file.
                downloadPath = path;
                ensureParentDir(downloadPath);
                updateService.download(url, path, netType);
            }
        }
    }

    public void installApk(String path, int installMode) {
        if (updateService != null) {
            updateService.install(path, installMode);
        }
    }

    /**
     * mkdir creates a single level, so for "a/b/c.apk" it makes "a/b" only when "a" already
     * exists; a path without a slash is left alone.
     */
    private void ensureParentDir(String filePath) {
        int pos = filePath.lastIndexOf("/");
        if (pos >= 0) {
            String dir = filePath.substring(0, pos);
            File file = new File(dir);

            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    /**
     * A null argument clears every progress callback; otherwise the first equal entry is removed.
     */
    public void removeProgressCallback(ProgressCallback callback) {
        if (callback != null) {
            progressCallbacks.remove(callback);
        } else {
            progressCallbacks.clear();
        }
    }

    /**
     * A null argument clears every result callback; otherwise the first equal entry is removed.
     */
    public void removeResultCallback(UpdateCallback callback) {
        if (callback != null) {
            resultCallbacks.remove(callback);
        } else {
            resultCallbacks.clear();
        }
    }

    /**
     * Implemented by DelayedUpdateCallback and UpdateCheckProxy; onResult receives the service's
     * own VersionInfo object.
     */
    public interface UpdateCallback {
        void onCheckStart();
        void onResult(boolean updated, VersionCheckCallback.VersionInfo info);
        void onError(int errorCode , String detail );
    }

    /**
     * onFinish receives the MD5 verification result, not the service's own success flag.
     */
    public interface ProgressCallback {
        void onStart();
        void onFinish(boolean validate);
        void onProgress(long curr, long total);
    }
}
