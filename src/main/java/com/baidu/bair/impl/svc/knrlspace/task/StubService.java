/*
 * handleRequest decodes the payload with ParcelCodec and then starts or cancels a download. Each
 * download is a DownloadTask kept in tasks under the request id, which is also its HTTP request's
 * id, so a cancel by task id reaches the HTTP engine. The task listens to that HTTP request and
 * turns its callbacks into answers sent through the callback given to setCallback. It removes
 * itself from tasks on its final answer, and stop cancels whatever is left.
 */
package com.baidu.bair.impl.svc.knrlspace.task;

import android.content.Context;
import android.os.Parcel;

import com.baidu.bair.ext.svc.cache.CacheRecord;
import com.baidu.bair.ext.svc.cache.SyncConfig;
import com.baidu.bair.ext.svc.httpnetwork.HttpProgressListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequestListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.BpcServiceHandler;
import com.baidu.bair.impl.svc.request.ParcelCodec;
import com.baidu.bair.impl.svc.request.ResponseListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service side of the download service (request kind 3, sent by TaskServiceImpl). A request
 * starting with 1 (url, path, SyncConfig) downloads url over the HTTP engine into the file at path,
 * or into the record's data when the config has a deadline; one starting with 2 (task id) cancels
 * that download. Every answer holds an event code and the task's record: 3 started, 7 progress
 * (transferred bytes so far, size total, delta bytes since the last one), then one of
 * 6 finished, 5 failed (state tells why) or 4 cancelled.
 */
public class StubService implements BpcServiceHandler {
    /**
     * Set through setCallback; answers are dropped while it is null.
     */
    private ResponseListener callback;
    /**
     * Concurrent because the HTTP engine's worker threads remove entries while new requests add
     * them; it holds only downloads still in progress.
     */
    private Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

    @Override
    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public String handleRequest(BpcRequest request) {
        Parcel p = request.getPayload();
        // The first object is the operation code; the fields after it depend on that code and are
        // read in the order the sender wrote them.
        int code = (Integer) ParcelCodec.readObject(p);
        switch (code) {
            case 1: {
                String url = (String) ParcelCodec.readObject(p);
                String path = (String) ParcelCodec.readObject(p);
                SyncConfig config = (SyncConfig) ParcelCodec.readObject(p);
                startDownload(request, url, path, config);
                break;
            }
            case 2: {
                String id = (String) ParcelCodec.readObject(p);
                DownloadTask task = tasks.get(id);
                if (task != null) {
                    // The cancel request itself is answered at once below, while the download's
                    // own request gets its cancelled answer later from onCancel.
                    SvcFramework.getInstance().getHttpNetworkService().cancelRequest(id);
                }
                // An unknown id is still answered, with a null record.
                respond(request, 1, 4, task == null ? null : task.record);
                break;
            }
            default:
                break;
        }
        return request.getRequestId();
    }

    @Override
    public BpcRequest handleQuery(BpcRequest request) {
        return null;
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop() {
        for (String id : tasks.keySet()) {
            SvcFramework.getInstance().getHttpNetworkService().cancelRequest(id);
        }
    }

    private void startDownload(BpcRequest request, String url, String path, SyncConfig config) {
        CacheRecord record = new CacheRecord();
        // The request id doubles as the record key and the HTTP request id, so a later cancel by
        // that id finds both the map entry and the running HTTP request.
        record.setKey(request.getRequestId());
        record.setPath(path);
        // A non-negative deadline keeps the body in the record instead of the file, e.g. deadline
        // 0 stores it in memory and -1 writes it to path.
        DownloadTask task = new DownloadTask(request, record, config.getDeadline() >= 0);
        // Added to the map before execute, so a callback or cancel that arrives right away already
        // finds the task.
        tasks.put(record.getKey(), task);

        HttpRequest http = new HttpRequest();
        http.setId(record.getKey());
        http.setUrl(url);
        http.setMethod("GET");
        http.setNetTypeMask(config.getNetTypeMask());
        // The same task is registered twice, once per listener interface; each cast picks the
        // matching setter overload.
        http.setListener((HttpRequestListener) task);
        http.setListener((HttpProgressListener) task);
        if (SvcFramework.getInstance().getHttpNetworkService().execute(http) == null) {
            SvcLog.error("download not queued: " + url);
            // When the engine does not queue the request, the download ends at once as failed
            // (event 5) with state 6.
            task.finish(5, 6);
        }
    }

    /**
     * Answers request with a copy carrying the event and the record; result 0 keeps the request
     * open for later answers, 1 ends it.
     */
    private void respond(BpcRequest request, int result, int event, CacheRecord record) {
        BpcRequest answer = new BpcRequest(request);
        Parcel p = Parcel.obtain();
        ParcelCodec.writeObject(p, Integer.valueOf(event));
        ParcelCodec.writeObject(p, record);
        // Rewinds the parcel so the reader starts at the event code.
        p.setDataPosition(0);
        answer.setPayload(p);
        answer.setResult(result);
        if (callback != null) {
            callback.onResponse(answer);
        }
    }

    /**
     * The download state of a failed HTTP request: 1 connection lost, 2 timeout, 3 bad answer,
     * 4 file error, 5 no allowed network, 9 other.
     */
    private static int failureState(int httpCode) {
        // Maps the HTTP engine's error codes: code 8, the timeout RequestTask reports, becomes
        // state 2, and an unlisted code such as 0 becomes 9.
        switch (httpCode) {
            case 16:
                return 1;
            case 8:
                return 2;
            case 2:
            case 32:
                return 3;
            case 64:
                return 4;
            case 4:
                return 5;
            default:
                return 9;
        }
    }

    private class DownloadTask implements HttpRequestListener, HttpProgressListener {
        final BpcRequest request;
        final CacheRecord record;
        final boolean inMemory;

        DownloadTask(BpcRequest request, CacheRecord record, boolean inMemory) {
            this.request = request;
            this.record = record;
            this.inMemory = inMemory;
        }

        /**
         * Every end path passes through here; the task leaves the map before its final answer goes
         * out, so a later cancel for it finds nothing.
         */
        void finish(int event, int state) {
            tasks.remove(record.getKey());
            record.setState(state);
            respond(request, 1, event, record);
        }

        @Override
        public void onStart() {
            // Result 0 keeps the download request open for the progress and final answers.
            respond(request, 0, 3, record);
        }

        @Override
        public void onProgress(long transferred, long total, long delta) {
            // The same record object is updated and sent with every answer.
            record.setTransferred(transferred);
            record.setSize(total);
            record.setDelta(delta);
            respond(request, 0, 7, record);
        }

        @Override
        public void onSuccess(HttpResult result) {
            try {
                // The HTTP engine delivers the whole body in memory, so its length sets both size
                // and transferred.
                byte[] body = result.getContent();
                record.setSize(body.length);
                record.setTransferred(body.length);
                if (inMemory) {
                    record.setData(body);
                } else {
                    // Replaces any existing file at path; an IOException while opening or writing
                    // fails the download with state 4.
                    FileOutputStream out = new FileOutputStream(record.getPath());
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
                finish(6, 0);
            } catch (IOException e) {
                SvcLog.error("download not saved: " + e.getMessage());
                finish(5, 4);
            }
        }

        @Override
        public void onFailure(HttpResult result) {
            SvcLog.error("download failed: " + result.message);
            // The HTTP result code picks the state, e.g. a non-2xx server answer (code 32) fails
            // with state 3.
            finish(5, failureState(result.code));
        }

        @Override
        public void onCancel(HttpResult result) {
            // A cancelled download reports state 0, as a finished one does; only event code 4
            // tells them apart.
            finish(4, 0);
        }
    }
}
