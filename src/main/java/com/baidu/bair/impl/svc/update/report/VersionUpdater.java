/*
 * Runs the version-update flow behind ConfigStore: a version check sent over an RPC transfer, an
 * optional repeating check, a download through the record store with a signature comparison, and
 * package installation. The public calls only set state under checkLock or downloadLock and post
 * CheckTask or DownloadTask to the shared handler. doCheck and doDownload then start the work on
 * the handler thread if the running flag is still set. RpcListener and DownloadListener receive
 * the results and clear the running and cancelled flags through endCheckState and
 * endDownloadState. They then forward results to the VersionCheckCallback, update ApiCallCounter
 * and dispatch requestInfo to UpdateManager.
 */
package com.baidu.bair.impl.svc.update.report;

import android.content.Context;
import android.os.Handler;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.cache.CacheRecord;
import com.baidu.bair.ext.svc.cache.RecordListener;
import com.baidu.bair.ext.svc.cache.RecordStore;
import com.baidu.bair.ext.svc.cache.SyncConfig;
import com.baidu.bair.ext.svc.session.config.ConfigStore;
import com.baidu.bair.ext.svc.session.config.VersionCheckCallback;
import com.baidu.bair.ext.svc.transfer.Transfer;
import com.baidu.bair.ext.svc.transfer.TransferListener;
import com.baidu.bair.ext.util.install.PackageInstaller;
import com.baidu.bair.ext.util.sign.SignatureUtils;
import com.baidu.bair.ext.util.codec.text.ByteCodec;
import com.baidu.bair.impl.util.check.ArgChecker;
import com.baidu.bair.impl.svc.config.ConfigManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.update.UpdateManager;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance exists per opened config; at most one check and one download can be in progress at
 * a time, each guarded by its own lock and running flag.
 */
public class VersionUpdater implements ConfigStore {


    /**
     * Report record created in init and shared by both listeners; each event overwrites its fields
     * and passes the same object to UpdateManager.dispatchEvent.
     */
    ReportData requestInfo;

    private class DownloadListener implements RecordListener {
        /**
         * Maps a CacheRecord state to the name passed to onDownloadFail; state 8 and any value
         * outside 1 to 9 fall through to the unknown-error name.
         */
        private String errorName(int state) {
            switch (state) {
                case 1:
                    return "DownloadNetwrokInterrupt";
                case 2:
                    return "DownloadNetwrokTimeout";
                case 3:
                    return "DownloadResponseError";
                case 4:
                    return "DownloadIOError";
                case 5:
                    return "DownloadNettypeError";
                case 6:
                    return "DownloadTaskInvalied";
                case 7:
                    return "DownloadInvalidUrl";
                case 9:
                    return "DownloadUnknowError";
            }
            return "DownloadUnknowError";
        }

        /**
         * Called first by every terminal download callback. It clears the task id and running flag
         * under downloadLock. If cancelDownload had set downloadCancelled, it reports the cancel
         * here and returns false, so the caller skips its own success or failure callback and the
         * client never gets two terminal events.
         */
        private boolean endDownloadState() {
            synchronized (downloadLock) {
                UpdateLog.info("down state change enter");
                downloadTaskId = null;
                if (downloadCancelled) {
                    downloadCancelled = false;
                    downloadRunning = false;
                    UpdateLog.info("down task cancel by user");
                    callback.onDownloadCancel();
                    return false;
                }
                downloadRunning = false;
                return true;
            }
        }

        @Override
        public void onStart(CacheRecord record) {
            UpdateLog.info("download listener start");
            callback.onDownloadStart();
        }

        @Override
        public void onSuccess(CacheRecord record) {
            // Starts true and becomes false only when the signature check below fails; a debug
            // build skips the check and so always counts as success.
            boolean isInForeground = true;
            boolean isCallback = endDownloadState();
            UpdateLog.info("download listener success," + record.getPath());
            String selfSign = SignatureUtils.toBase64(
                    SignatureUtils.getSelfSignature(context));
            String apkSign = SignatureUtils.toBase64(
                    SignatureUtils.getApkSignature(context, record.getPath()));
            UpdateLog.info("SELF SIGN BASE64:" + selfSign);
            UpdateLog.info("APK SIGN BASE64:" + apkSign);
            if (SignatureUtils.isDebug(context)) {
                UpdateLog.info("DEBUG : do not check signature");
            } else if (apkSign == null || selfSign == null || apkSign.equals(selfSign) == false) {
                UpdateLog.info("signature not matches");
                isInForeground = false;
            } else {
                UpdateLog.info("signature matches");
            }
            if (isInForeground) {
                if (isCallback) {
                    callback.onDownloadSuccess(record.getPath());
                }
                ApiCallCounter.count("2100");
                // Stamps the shared report with the current time and the result state before
                // dispatching it; the counters are flushed after either branch.
                requestInfo.packageName = Long.toString(System.currentTimeMillis());
                requestInfo.errorCode = UpdateManager.STATE_SUCCESS;
                UpdateManager.getInstance().dispatchEvent(requestInfo);
            } else {
                if (isCallback) {
                    callback.onDownloadFail(90005, "signature not matches");
                }
                ApiCallCounter.count("2200");
                requestInfo.packageName = Long.toString(System.currentTimeMillis());
                requestInfo.errorCode = UpdateManager.STATE_FAILED;
                UpdateManager.getInstance().dispatchEvent(requestInfo);
            }
            ApiCallCounter.report();

        }

        @Override
        public void onFailure(CacheRecord record) {

        }

        @Override
        public void onError(CacheRecord record) {
            // Network, IO and other store errors take the same route as a signature failure: code
            // 90005 with the name from errorName, counter 2200 and a failed report.
            boolean isCallback = endDownloadState();

            UpdateLog.error("download listener faile," + errorName(record.getState()));
            if (isCallback) {
                callback.onDownloadFail(90005, errorName(record.getState()));
            }
            ApiCallCounter.count("2200");
            requestInfo.packageName = Long.toString(System.currentTimeMillis());
            requestInfo.errorCode = UpdateManager.STATE_FAILED;
            UpdateManager.getInstance().dispatchEvent(requestInfo);
            ApiCallCounter.report();
        }

        @Override
        public void onCancel(CacheRecord record) {
            // If the cancel came from cancelDownload, endDownloadState has already called
            // onDownloadCancel and returns false, so the client hears about the cancel only once.
            boolean isCallback = endDownloadState();

            UpdateLog.info("download listener cancel," + record.getPath());
            if (isCallback) {
                callback.onDownloadCancel();
            }
            ApiCallCounter.count("2300");
            requestInfo.packageName = Long.toString(System.currentTimeMillis());
            requestInfo.errorCode = UpdateManager.STATE_UNKNOWN;
            UpdateManager.getInstance().dispatchEvent(requestInfo);
            ApiCallCounter.report();
        }

        @Override
        public void onProgress(CacheRecord record) {
            // Progress is dropped once cancelDownload has set downloadCancelled; the flag is read
            // here without taking downloadLock.
            if (!downloadCancelled)
                callback.onDownloadProgress(record.getTransferred(), record.getSize(), record.getDelta());
        }
    }

    private class RpcListener implements TransferListener {
        /**
         * Turns the check response JSON into VersionInfo. The update object sits under key r; e
         * must be 0 and s non-zero for an update, otherwise hasUpdate is false. A missing key or a
         * wrong type throws JSONException, which is caught below and also gives hasUpdate false,
         * so a VersionInfo is always returned.
         */
        private VersionCheckCallback.VersionInfo parseCheckResponse(String response) {
            VersionCheckCallback.VersionInfo info = new VersionCheckCallback.VersionInfo();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject == null) {
                    UpdateLog.info("rpc listener parser,response json object is null,info:" + response);
                    info.setHasUpdate(false);
                } else {
                    JSONObject subObject = jsonObject.getJSONObject("r");
                    if (subObject == null) {
                        UpdateLog.info("rpc listener parser,apk json object is null,info:" + response);
                        info.setHasUpdate(false);
                    } else {
                        int e = subObject.getInt("e");
                        if (e != 0) {
                            UpdateLog.info("rpc listener parser,e!=0");
                            info.setHasUpdate(false);
                        } else {
                            int s = subObject.getInt("s");
                            if (s == 0) {
                                UpdateLog.info("rpc listener parser,s==0,do not need update");
                                info.setHasUpdate(false);
                            } else {
                                // The tid is stored before the URL is decoded, so it stays in
                                // requestInfo and under checkTag in ConfigManager even if a later
                                // field fails to parse.
                                int tid = subObject.getInt("tid");
                                UpdateLog.info("rpc listener parser,tid:" + tid);
                                //set channel id
                                requestInfo.channel = Integer.toString(tid);
                                requestInfo.version = Long.toString(System.currentTimeMillis());
                                ConfigManager.getInstance().putInt(checkTag, tid);
                                String url;
                                try {
                                    // The u value arrives URL-encoded and is decoded as UTF-8
                                    // before it is passed to setUpdateInfo.
                                    url = URLDecoder.decode(subObject.getString("u"), "UTF-8");
                                } catch (UnsupportedEncodingException uae) {
                                    uae.printStackTrace();
                                    UpdateLog.error("rpc listener parser,url decode exception," + uae.getMessage());
                                    info.setHasUpdate(false);
                                    return info;
                                }

                                info.setHasUpdate(true);
                                // Only the d value goes through ByteCodec.decode; the other fields
                                // are passed as read, with the decoded URL and a final 1 last.
                                info.setUpdateInfo(subObject.getString("h"),
                                        subObject.getLong("t"),
                                        subObject.getInt("sz"),
                                        subObject.getInt("it"),
                                        subObject.getString("v"),
                                        new String(ByteCodec.decode(subObject.getString("d").getBytes())),
                                        url, 1);
                            }
                        }
                    }
                }
            } catch (JSONException jse) {
                UpdateLog.error("rpc listener parser,exception," + jse.getMessage());
                info.setHasUpdate(false);
                jse.printStackTrace();
            }
            return info;
        }

        /**
         * Handles transport failure codes 1, 2, 3 and 6. endCheckState runs first, so a repeating
         * check is rescheduled even after a failure. The mapped name is then sent to onCheckFail
         * with code 90003.
         */
        private void onRpcFail(int errno) {
            UpdateLog.info("rpc listener fail");
            ApiCallCounter.count("1200");
            boolean isCallback = endCheckState();
            String msg;
            switch (errno) {
                case 1:
                    msg = "RpcNetTimeout";
                    break;
                case 2:
                    msg = "RpcResponseError";
                    break;
                case 3:
                    msg = "RpcNetInterrupt";
                    break;
                case 6:
                    msg = "RpcOtherError";
                    break;
                default:
                    msg = "RpcDefaultError";
            }
            UpdateLog.info("rpc listener error:" + msg);
            if (isCallback) {
                callback.onCheckFail(90003, msg);
            }
        }

        private void onRpcSuccess(byte[] data) {
            UpdateLog.info("rpc listener success");
            // A null body still ends the round normally: the loop continues, but the client gets
            // onCheckFail with RpcResponseNull.
            boolean isCallback = endCheckState();

            if (data == null) {
                UpdateLog.error("rpc listener success,result is null");
                if (isCallback) {
                    callback.onCheckFail(90003, "RpcResponseNull");
                }
                ApiCallCounter.count("1200");
            } else {
                String response = new String(data);
                UpdateLog.info("rpc listener success,result is " + response);
                if (isCallback) {
                    // The response is parsed only when the callback will be invoked; after a user
                    // cancel it is logged but not parsed, so no tid is stored.
                    callback.onCheckResult(parseCheckResponse(response));
                }
                ApiCallCounter.count("1100");
            }
        }

        /**
         * Ends one check round under checkLock and returns whether the caller should deliver its
         * result. A pending cancel wins: the flags are reset, onCheckCancel is sent and false is
         * returned. Otherwise a repeating check keeps checkRunning true and reposts the same
         * checkRunnable after loopMs, so check() keeps refusing new tasks. A one-shot check clears
         * checkRunning instead.
         */
        private boolean endCheckState() {
            UpdateLog.info("check state change wait for lock");
            synchronized (checkLock) {
                UpdateLog.info("check state change enter");
                checkTaskId = null;
                if (checkCancelled) {
                    checkCancelled = false;
                    checkRunning = false;

                    UpdateLog.info("check task cancel by user");
                    callback.onCheckCancel();
                    return false;
                }
                if (hasLoopTask()) {
                    UpdateLog.info("put check loop task ,start after " + loopMs);
                    handler.postDelayed(checkRunnable, loopMs);
                } else {
                    UpdateLog.info("not loop task -->not working ");
                    checkRunning = false;
                }
                return true;
            }
        }

        /**
         * The transfer reported code 4: all check flags are reset directly without rescheduling,
         * so a repeating check stops here.
         */
        private void onRpcCancel() {
            UpdateLog.info("rpc listener cancel");
            ApiCallCounter.count("1300");
            synchronized (checkLock) {
                checkRunning = false;
                checkCancelled = false;
                checkTaskId = null;
            }
            UpdateLog.info("rpc listener cancel");
            callback.onCheckCancel();
        }

        @Override
        public void onResponse(String session, int code, byte[] data) {
            // Counters are flushed on every response, before the code is dispatched.
            ApiCallCounter.report();
            // Code 0 is success, 1, 2, 3 and 6 are failures, and 4 is a cancel; any other code is
            // ignored and leaves the check flags unchanged.
            switch (code) {
                case 0:
                    onRpcSuccess(data);
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                    onRpcFail(code);
                    break;
                case 4:
                    onRpcCancel();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Set in init to VU_ followed by the config id; it is the ConfigManager key for the returned
     * tid and is passed to ReportBodyBuilder.
     */
    private String checkTag;
    private VersionCheckCallback callback;
    private Object checkLock;
    private Object downloadLock;
    private Context context;
    private Transfer rpcClient;
    private RecordStore downloadManager;


    private String checkExtra;
    private int checkType;
    /**
     * Repeat interval in milliseconds chosen by check(); zero or negative means a single check.
     */
    private int loopMs;
    /**
     * The CheckTask posted by check() and reposted by endCheckState for every repeat.
     */
    private Runnable checkRunnable;
    private boolean checkRunning;
    private boolean downloadRunning;
    /**
     * Id returned by rpcClient.send; endCheckState sets it back to null.
     */
    private String checkTaskId;
    /**
     * Id returned by downloadManager.save; it stays null until doDownload runs, which lets
     * cancelDownload tell a queued download from a started one.
     */
    private String downloadTaskId;
    private String downloadUrl;

    private Handler handler;
    /**
     * downloadCancelled is set by cancelDownload; endCheckState and endDownloadState consume these
     * flags and turn the next completion into a cancel event.
     */
    private boolean checkCancelled;
    private boolean downloadCancelled;


    private String downloadPath;
    /**
     * Net-type mask checked by ArgChecker in download() and passed to SyncConfig.setNetTypeMask.
     */
    private int downloadNetType;
    private RpcListener rpcListener;
    private DownloadListener downloadListener;

    public VersionUpdater(Context context) {
        UpdateLog.info("VersionUpdater");
        this.context = context;
    }

    /**
     * Runs on the handler thread. checkRunning is read again under checkLock because it may have
     * been cleared between posting and running; in that case nothing is sent.
     */
    final void doCheck() {
        synchronized (checkLock) {
            UpdateLog.info("doCheck");
            if (checkRunning == false) {
                UpdateLog.info("doCheck ,not working");
            } else {
                byte[] data = ReportBodyBuilder.buildBody(checkTag, checkType, checkExtra);
                // Sends the body built from the tag, type and extra with a 50-second timeout (50 *
                // 1000 ms); the answer arrives in rpcListener.onResponse.
                checkTaskId = rpcClient.send("4", data, 0x0ffe, rpcListener, 50 * 1000);
                UpdateLog.info("doCheck," + checkTaskId);
                callback.onCheckStart();
                ApiCallCounter.count("1000");
            }
        }
    }

    /**
     * Runs on the handler thread; if cancelDownload cleared downloadRunning before this task ran,
     * the download is never started.
     */
    final void doDownload() {
        synchronized (downloadLock) {
            UpdateLog.info("doDownload");
            if (downloadRunning == false) {
                UpdateLog.info("doDownload ,not working");
            } else {
                // Download settings: reporting on, the caller's net-type mask, status 1 and one
                // retry; results arrive in downloadListener.
                SyncConfig config = new SyncConfig();
                config.setReporting(true);
                config.setNetTypeMask(downloadNetType);
                config.setStatus(1);
                config.setRetryCount(1);
                downloadTaskId = downloadManager.save(downloadUrl, downloadPath, config, downloadListener);
                UpdateLog.info("doDownload," + downloadTaskId);
                ApiCallCounter.count("2000");
            }
        }
    }

    private boolean hasLoopTask() {
        return loopMs > 0;
    }

    /**
     * Returns true when the cancel request is accepted. With no task id yet, the download is only
     * queued, so clearing downloadRunning is enough and the pending DownloadTask does nothing.
     * Otherwise the store is asked to cancel, and downloadCancelled makes the next terminal
     * callback report a cancel. A second call while a cancel is pending returns false.
     */
    @Override
    public boolean cancelDownload() {
        boolean ret = false;
        UpdateLog.info("cancelDownload wait lock");
        synchronized (downloadLock) {
            if (downloadRunning == false) {
                UpdateLog.info("cancel down failed ，no task");
            } else if (downloadCancelled) {
                UpdateLog.info("cancel down failed ，cancel ing");
            } else {
                ret = true;
                if (downloadTaskId == null) {
                    UpdateLog.info("cancel down ,no ruuning check task");
                    downloadRunning = false;
                } else {
                    downloadManager.cancel(downloadTaskId);
                    UpdateLog.info("cancelDownload," + downloadTaskId);
                    downloadCancelled = true;
                }
            }
        }
        return ret;
    }


    /**
     * Accepts one check at a time and returns false while a previous check, including a repeating
     * one, still holds checkRunning. A positive interval is clamped to between one minute and one
     * day: 5000 becomes 60000, 100000000 becomes 86400000, and 120000 stays as it is. Zero or
     * negative is kept and means a single check.
     */
    @Override
    public boolean check(int type, String ex0, int loopms) {
        boolean ret = true;
        final int LOOP_TASK_INTERVAL_MAX = 1000 * 60 * 60 * 24;
        synchronized (checkLock) {
            if (checkRunning == true) {
                UpdateLog.info("check,task put failed,task exist,type = " + checkType + ",ex0 = " + checkExtra + ",loopms = " + loopMs);
                ret = false;
            } else {
                checkRunning = true;
                UpdateLog.info("check,put new check task, type = " + type + ",ex0 = " + ex0 + ",loopms = " + loopms);
                checkType = type;
                checkExtra = ex0;
                if (loopms > 0) {
                    loopMs = loopms < 1000 * 60 ? 1000 * 60 : loopms;
                    loopMs = loopMs <= LOOP_TASK_INTERVAL_MAX ? loopMs : LOOP_TASK_INTERVAL_MAX;
                } else {
                    loopMs = loopms;
                }
                UpdateLog.info("check,init task, type = " + checkType + ",ex0 = " + checkExtra + ",loopms = " + loopMs);
                checkRunnable = new CheckTask(this);
                // The first round runs as soon as the handler thread reaches it; later rounds are
                // posted by endCheckState.
                handler.post(checkRunnable);
            }
        }
        return ret;
    }

    /**
     * Must be called once before any other method, because it creates both locks, stores the
     * shared handler and builds the listeners. Until then, check, download and cancelDownload
     * would synchronize on null. It always returns true.
     */
    public boolean init(BairConfig config, VersionCheckCallback callback, Handler handler) {
        UpdateLog.info("init");
        this.handler = handler;
        checkTag = "VU_" + config.getId();

        //init rpc client
        rpcClient = ServiceFramework.getInstance().getRpcService().createTransfer(config);
        downloadManager = ServiceFramework.getInstance().getUpdownloadService();

        //init task object
        rpcListener = new RpcListener();
        downloadListener = new DownloadListener();
        this.callback = callback;

        // init request data report
        requestInfo = new ReportData();
        requestInfo.bairInfo = ServiceFramework.getInstance().getDefaultConfig();
        requestInfo.sessionId = "4";
        // Every dispatched report carries the callback's class name in errorMessage and session id
        // 4.
        requestInfo.errorMessage = callback.getClass().getName();

        //lock
        checkLock = new Object();
        downloadLock = new Object();

        //task flag
        checkRunning = false;
        downloadRunning = false;
        checkCancelled = false;
        downloadCancelled = false;

        return true;
    }

    /**
     * Accepts one download at a time and returns false while another is running or its cancel is
     * pending, since downloadRunning is cleared only by endDownloadState or by cancelDownload.
     */
    @Override
    public boolean download(String url, String path, int netType) {
        boolean ret = true;
        synchronized (downloadLock) {
            if (downloadRunning == true) {
                UpdateLog.info("download task put fail,task " + downloadTaskId + " exist,url = " + downloadUrl + ",path = " + downloadPath);
                ret = false;
            } else {
                downloadRunning = true;
                ArgChecker.checkString(url);
                ArgChecker.checkString(path);
                ArgChecker.checkNetType(netType);
                UpdateLog.info("download,put new down task, url = " + url + ",path = " + path + ",net = " + netType);
                downloadUrl = url;
                downloadPath = path;
                downloadNetType = netType;
                // The store is contacted only later, in doDownload on the handler thread.
                handler.post(new DownloadTask(this));
            }
        }
        return ret;
    }

    /**
     * Close mode 1 installs silently only and returns false when that is not possible. Mode 2
     * installs silently if possible and otherwise falls back to PackageInstaller.install. Any
     * other mode always uses PackageInstaller.install. For a posted silent install, true means the
     * task was queued, not that the install succeeded.
     */
    @Override
    public boolean install(String filePath, int closeMode) {
        boolean ret = true;
        ArgChecker.checkString(filePath);
        ApiCallCounter.count("3000");
        UpdateLog.info("install,path: " + filePath + ",type:" + closeMode);
        switch (closeMode) {
            case 1:
                if ((ret = PackageInstaller.canInstallSilently())) {
                    handler.post(new InstallTask(this, filePath));
                }
                break;
            case 2:
                if (PackageInstaller.canInstallSilently()) {
                    handler.post(new RetryInstallTask(this, filePath));
                } else {
                    ret = PackageInstaller.install(context, filePath);
                }
                break;
            default:
                ret = PackageInstaller.install(context, filePath);
                break;
        }
        // The success or failure counter follows ret as decided above.
        if (ret) {
            ApiCallCounter.count("3100");
        } else {
            ApiCallCounter.count("3200");
        }
        return ret;
    }


}
