/*
 * Reports one request's transfer progress to an HttpProgressListener every second on the shared
 * TaskScheduler, plus a final report at the end. The caller calls start with the bytes already
 * done and the total, updates the count through setTransferred while transferring, and calls
 * finish when done. The periodic ProgressTask reads the atomic counters from a scheduler thread
 * while the transfer thread writes them. With a null listener every method does nothing.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import com.baidu.bair.ext.svc.httpnetwork.HttpProgressListener;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.util.NetLog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

// 进度上报类,负责周期性地进度上报
class ProgressReporter {

    private AtomicLong transferred;
    private AtomicLong lastReported;
    private long totalSize;
    private HttpProgressListener listener;
    private ScheduledFuture<?> future = null;
    private boolean started = false;

    public ProgressReporter(HttpProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The third argument is the bytes moved since the last report. For example, 5000 transferred
     * after a last report of 3000 passes 2000. A listener exception is only logged, and
     * lastReported still advances.
     */
    final void reportProgress() {
        if (listener != null) {
            long bytesTransferred = transferred.get();
            long bytesDelta = (bytesTransferred - lastReported.get());
            try {
                listener.onProgress(bytesTransferred, totalSize, bytesDelta);
                NetLog.info(" total: " + totalSize + " size: " + bytesTransferred + " speed: " + bytesDelta);
            } catch (Exception e) {
                NetLog.info("Progress" + e.toString());
            }
            lastReported.set(bytesTransferred);
        }
    }

    /**
     * Sends any unreported bytes, then a closing report with delta 0, and cancels the periodic
     * task. Nothing happens if start never took effect.
     */
    public void finish() {
        if (listener != null && started) {
            try {
                long delta = transferred.get() - lastReported.get();
                if (delta > 0) {
                    listener.onProgress(transferred.get(), totalSize, delta);
                }
                listener.onProgress(transferred.get(), totalSize, 0);
            } catch (Exception e) {
                NetLog.info("Progress" + e.toString());
            }
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * Only stores the count; the listener sees it at the next tick or at finish.
     */
    public void setTransferred(long transferred) {
        if (listener != null) {
            this.transferred.set(transferred);
        }
    }

    /**
     * Only the first call with a listener takes effect. The first tick comes one second after
     * start, and each later tick comes one second after the previous one ends.
     */
    public void start(long bytesTransferred, long totalSize) {
        if (listener != null && !started) {
            this.lastReported = new AtomicLong(bytesTransferred);
            this.transferred = new AtomicLong(bytesTransferred);
            this.totalSize = totalSize;
            future = TaskScheduler.getInstance().scheduleWithDelay(new ProgressTask(this), 1, 1,
                                                                   TimeUnit.SECONDS);
            started = true;
        }
    }
}
