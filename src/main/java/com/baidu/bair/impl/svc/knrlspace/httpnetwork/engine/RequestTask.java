/*
 * Runs one HTTP request on a connection the dispatcher has set and reports exactly one outcome to
 * the request's listener. run first checks for a timeout before the run and for an allowed
 * network. execute then opens, configures and connects the connection, writes the body, reads the
 * whole response into memory and builds the result. Every exit goes through finish, which is
 * synchronized and guarded by reported, so abort or notifyTimedOut racing the worker thread cannot
 * deliver two callbacks. setConnection must come before run, because execute uses the connection
 * without a null check.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import android.content.Context;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequestListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetworkUtils;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.util.NetLog;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.util.TimingReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * One HttpRequest run on a pooled HttpConnection. States: 0 waiting, 1 running, 2 finished (the
 * listener got its result), 3 cancelled, 6 timed out before it ran. The task hands its connection
 * back by setting the connection's state to 2, which the dispatch thread turns into idle.
 */
public class RequestTask implements Runnable {

    private HttpRequest request;
    private Context context;
    private HttpConnection connection;
    /**
     * Volatile because the dispatch thread reads and sets it while run changes it on the worker
     * thread.
     */
    private volatile int state = 0;
    /**
     * Set from another thread by abort or notifyTimedOut. execute reads these flags after the read
     * loop and in its catch, to tell a requested stop from a real IO error.
     */
    private volatile boolean aborted = false;
    private volatile boolean timedOut = false;
    /**
     * Guarded by finish's lock; once it is true, every later finish call returns at once.
     */
    private boolean reported = false;
    private HttpResult result;
    private int netType;
    private long startTime;
    private long endTime;

    public RequestTask(HttpRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    public String getTag() {
        return request.getId();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public HttpConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpConnection connection) {
        this.connection = connection;
    }

    /**
     * The dispatch thread is done with the finished run: the connection may serve another task
     * now, so this task lets go of it.
     */
    public void markDispatched() {
        connection = null;
    }

    public void reset() {
        state = 0;
    }

    /**
     * The network types the request may use.
     */
    public int getNetTypeMask() {
        return request.getNetTypeMask();
    }

    /**
     * The network type when the task ran.
     */
    public int getNetType() {
        return netType;
    }

    public HttpResult getResult() {
        return result;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Cancels the task; a running one stops at its next IO call.
     */
    public void abort() {
        aborted = true;
        // Copied to a local so that markDispatched nulling the field cannot cause a null
        // dereference between the check and the call.
        HttpConnection conn = connection;
        if (conn != null) {
            // If a blocked IO call in execute then fails, it lands in the catch, where aborted
            // selects the cancel outcome.
            conn.disconnect();
        }
    }

    /**
     * The request's timeout passed while it was running.
     */
    public void notifyTimedOut() {
        timedOut = true;
        HttpConnection conn = connection;
        // Since aborted stays false, a resulting IO failure in execute is reported as a timeout
        // with code 8.
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Gives a task that never ran its last word: cancelled after abort, otherwise timed out.
     */
    public void cleanup() {
        // Only the first finish counts, so calling this after run has already finished changes
        // nothing; aborted wins over a timeout.
        if (aborted) {
            finish(3, null);
        } else {
            finish(2, error(8, "Time out: { request not run }"));
        }
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        try {
            // State 6 can only arrive through setState before the task runs; the listener still
            // gets a timeout rather than silence.
            if (state == 6) {
                finish(2, error(8, "Time out: { request not run }"));
                return;
            }
            netType = NetworkUtils.getNetworkType(context);
            // Both values use one bit per network type. Wi-Fi (2) against a mask of 2|16 gives 2
            // and passes; against a mask of 16 alone it gives 0 and fails with code 4.
            if ((netType & getNetTypeMask()) == 0) {
                finish(2, error(4, "No network of the allowed types: " + getNetTypeMask()));
                return;
            }
            // State 1 is set only after the network check passes; the early failures go straight
            // from 0 to 2.
            state = 1;
            execute();
        } finally {
            // Runs on every exit, including the early finishes and unchecked exceptions, so the
            // connection is always reset before it is handed back.
            HttpConnection conn = connection;
            if (conn != null) {
                conn.reset();
                conn.setState(2);
            }
        }
    }

    private void execute() {
        HttpConnection conn = connection;
        // A failed open finishes with code 16 before the progress reporter exists, so
        // progress.finish is never called on this path.
        if (!conn.open(request.getUrl())) {
            finish(2, error(16, "Cannot open connection to " + request.getUrl()));
            return;
        }
        ProgressReporter progress = new ProgressReporter(request.getProgressListener());
        try {
            byte[] body = request.getBody();
            String method = request.getMethod();
            if (method == null) {
                // Without an explicit method, a body selects POST and no body selects GET.
                method = body != null ? "POST" : "GET";
            }
            conn.setRequestMethod(method);
            // A request timeout of zero or less falls back to the NetConfig default; a positive
            // long is narrowed to int.
            conn.setConnectTimeout(request.getConnectTimeout() > 0 ? (int) request.getConnectTimeout()
                    : NetConfig.getInstance().getConnectionTimeout());
            conn.setReadTimeout(request.getReadTimeout() > 0 ? (int) request.getReadTimeout()
                    : NetConfig.getInstance().getReadTimeout());
            conn.setUseCaches(request.isUseCache());
            conn.setDoInput(true);
            conn.configureSsl(request.getKeyStore(), request.getKeyStorePassword(), request.getTrustStore());
            if (request.getContentType() != null) {
                // A charset is appended as a parameter, e.g. type text/plain with charset UTF-8
                // gives "text/plain; charset=UTF-8".
                conn.setRequestHeader("Content-Type", request.getCharset() == null ? request.getContentType()
                        : request.getContentType() + "; charset=" + request.getCharset());
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestHeader(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Output is enabled only when there is a body, which is streamed in chunks of
                // NetConfig's chunk size.
                conn.setChunkedStreamingMode(NetConfig.getInstance().getChunkSize());
            }
            conn.connect();
            // The certificate check runs after connect and before onStart, so a rejected server
            // never reaches the listener's start callback.
            if (request.getServerCertSubject() != null && !conn.verifyServerCertificate(request.getServerCertSubject())) {
                finish(2, error(2, "Server certificate is not " + request.getServerCertSubject()));
                return;
            }
            HttpRequestListener listener = request.getResponseListener();
            if (listener != null) {
                listener.onStart();
            }
            if (body != null) {
                OutputStream out = conn.getOutputStream();
                int step = NetConfig.getInstance().getWriteBufSize();
                // Writes the body in slices of the configured buffer size: 10000 bytes with a step
                // of 4096 go out as 4096, 4096 and 1808.
                for (int off = 0; off < body.length; off += step) {
                    out.write(body, off, Math.min(step, body.length - off));
                }
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status outside 200–299 fails with code 32, e.g. both 304 and 404.
            if (status / 100 != 2) {
                finish(2, error(32, "Server answered " + status));
                return;
            }
            progress.start(0, conn.getContentLength());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[NetConfig.getInstance().getReadBufSize()];
            int n;
            // Reads until read returns 0 or -1, keeping the whole body in memory and reporting the
            // running total after each chunk.
            while ((n = in.read(buf)) > 0) {
                data.write(buf, 0, n);
                progress.setTransferred(data.size());
            }
            in.close();
            // A stop that came after the last read becomes an IOException, so the catch reports a
            // cancel or a timeout instead of success.
            if (aborted || timedOut) {
                throw new IOException("stopped");
            }
            HttpResult ok = new HttpResult();
            ok.requestId = request.getId();
            ok.code = 1;
            ok.body = data.toByteArray();
            finish(2, ok);
        } catch (IOException e) {
            NetLog.info("request " + request.getId() + " : " + e.toString());
            // aborted is checked before timedOut, so a task that was both aborted and timed out
            // ends as cancelled.
            if (aborted) {
                finish(3, null);
            } else if (timedOut) {
                finish(2, error(8, "Time out: { " + e.getMessage() + " }"));
            } else {
                // The result starts with code 0 and no message and is handed to IoErrorMapper
                // together with the exception.
                HttpResult failed = error(0, null);
                IoErrorMapper.mapIoError(e, failed);
                finish(2, failed);
            }
        } finally {
            // Closes out progress reporting whatever the outcome, once the connection has opened.
            progress.finish();
        }
    }

    /**
     * Every error result carries the request's id, so the listener can match it to its request.
     */
    private HttpResult error(int code, String message) {
        HttpResult error = new HttpResult();
        error.requestId = request.getId();
        error.code = code;
        error.message = message;
        return error;
    }

    /**
     * Tells the listener once, then records the outcome.
     */
    private synchronized void finish(int finalState, HttpResult outcome) {
        // Only the first call counts; a later one from abort, a timeout or cleanup returns here.
        if (reported) {
            return;
        }
        reported = true;
        state = finalState;
        result = outcome;
        endTime = System.currentTimeMillis();
        HttpRequestListener listener = request.getResponseListener();
        if (listener != null) {
            // A cancel passes a fresh "cancelled" result, because outcome is null in that case.
            if (finalState == 3) {
                listener.onCancel(error(0, "cancelled"));
            } else if (outcome.code == 1) {
                listener.onSuccess(outcome);
            } else {
                listener.onFailure(outcome);
            }
        }
        // Timing is reported for every outcome, after endTime is set and while the lock is still
        // held.
        TimingReporter.getInstance().report(this);
    }
}
