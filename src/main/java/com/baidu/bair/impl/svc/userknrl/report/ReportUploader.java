/*
 * Uploads a report body to a URL through an HTTP network service and blocks the caller until the
 * request's ReportCallback gives success or failure, which is returned as a boolean. The wait has
 * no timeout.
 */
package com.baidu.bair.impl.svc.userknrl.report;

import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;

import java.io.IOException;

/**
 * 汇报上传类
 * 使用sender对汇报进行上传处理，处理结果通过回调返回
 */
public class ReportUploader {
    private static HttpNetworkService sender = null;

    public static boolean upload(String url, byte[] body) throws IOException {
        boolean uploaded = false;
        // result[0] is the outcome, result[1] marks that the callback has given it.
        boolean[] result = {false, false};
        final Object lock = new Object();
        // The first call picks the sender, and later calls reuse it even if the process type
        // changes.
        if (sender == null) {
            // 进程类型为4时使用knrlspace的发送器
            if (ServiceFramework.getInstance().getProcessType() == 4) {
                sender = SvcFramework.getInstance().getHttpNetworkService();
            } else {
                sender = ServiceFramework.getInstance().getHttpNetworkService();
            }
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setBody(body);
        request.setNetTypeMask(4094);
        request.setListener(new ReportCallback(lock, result));
        request.addHeader("Content-Encoding", "gzip");
        sender.execute(request);
        try {
            // result[1] is checked under the lock, so an outcome given before this thread reaches
            // wait is not missed, and the loop also absorbs spurious wakeups. An interrupt ends
            // the wait and returns false.
            synchronized (lock) {
                // 阻塞发送，等待回调给出结果
                while (!result[1]) {
                    lock.wait();
                }
            }
            uploaded = result[0];
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return uploaded;
    }

}
