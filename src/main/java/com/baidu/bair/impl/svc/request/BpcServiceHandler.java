/*
 * The manager calls setCallback at registration, start once it has a context, and stop on release;
 * handleRequest runs on its single worker thread.
 */
package com.baidu.bair.impl.svc.request;

import android.content.Context;

/**
 * Service-side handler of one request kind, registered with BpcServiceManager. handleRequest works on
 * a queued request and answers through the callback; handleQuery answers at once.
 */
public interface BpcServiceHandler {

    void setCallback(ResponseListener callback);

    String handleRequest(BpcRequest request);

    BpcRequest handleQuery(BpcRequest request);

    void start(Context context);

    void stop();
}
