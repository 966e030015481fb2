package com.baidu.bair.impl.svc.userknrl.report;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequestListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.util.codec.DataDecoder;

/**
 * Hands the HTTP outcome back to the thread waiting in ReportUploader.upload. It sets result[0],
 * marks result[1] and notifies on the shared lock.
 */
final class ReportCallback implements HttpRequestListener {

    final Object lock;
    final boolean[] result;

    ReportCallback(Object lock, boolean[] result) {
        this.lock = lock;
        this.result = result;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpResult message) {
        // 回调给出结果
        synchronized (lock) {
            // Failure and cancel both report false. Only onSuccess reports true.
            result[0] = false;
            result[1] = true;
            lock.notify();
        }
    }

    @Override
    public synchronized void onCancel(HttpResult message) {
        // 回调给出结果
        synchronized (lock) {
            result[0] = false;
            result[1] = true;
            lock.notify();
        }
    }

    @Override
    public synchronized void onSuccess(HttpResult message) {
        // 回调给出结果
        synchronized (lock) {
            result[0] = true;
            result[1] = true;
            lock.notify();
            // 日志
            if (message.body != null) {
                try {
                    byte[] messageValue = DataDecoder.decode(message.getContent());
                    ServiceFramework.getInstance().getLogService().log("Bair_Report_httppost", new String(messageValue));
                } catch (Exception e) {
                }
            }
        }
    }
}
