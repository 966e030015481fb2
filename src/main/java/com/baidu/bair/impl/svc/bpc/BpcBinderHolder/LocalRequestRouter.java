/*
 * Lets an in-process caller reach BpcServiceManager without a binder. The first dispatch or
 * dispatchDirect initializes BpcManager from ServiceFramework and registers this router's token,
 * its OwnTokenFilter and the current callback. After that, every call goes straight to the
 * manager. setCallback must run before the first dispatch, because the listener is handed to the
 * manager only once and later changes to the field do not reach it.
 */
package com.baidu.bair.impl.svc.bpc.BpcBinderHolder;

import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.request.BpcServiceManager;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.KeyFilter;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.bair.impl.svc.bpc.stats.LatencyTracker;

import java.util.UUID;

/**
 * Routes in-process requests through BpcServiceManager under a random token, and its filter accepts only
 * that token.
 */
public class LocalRequestRouter {

    private ResponseListener callback;
    /**
     * Package-visible so OwnTokenFilter can compare keys against it.
     */
    String token;
    private KeyFilter filter;
    /**
     * Shared by dispatch and dispatchDirect, so whichever runs first does the one-time setup for
     * both.
     */
    private int initCount;

    public LocalRequestRouter() {
        this.token = UUID.randomUUID().toString();
        this.filter = new OwnTokenFilter(this);
    }

    public String dispatch(BpcRequest request) {
        if(initCount == 0){
            synchronized (LocalRequestRouter.class) {
                ++initCount;
                BpcManager.getInstance().init(ServiceFramework.getInstance().getContext(), ServiceFramework.getInstance().getAppInfo(), ServiceFramework.getInstance().getRuntime());
                BpcServiceManager.getInstance().registerFilter(token, filter);
                BpcServiceManager.getInstance().registerCallback(ServiceFramework.getInstance().getContext(), token, callback);
            }
        }
         // Queued under this router's token, so the filter and callback registered for that token
         // apply to it.
         return BpcServiceManager.getInstance().enqueue(token, request);
    }


    public synchronized void setCallback(ResponseListener callback) {
        this.callback = callback;
        LatencyTracker.getInstance().recordLong(900, 0);
    }

    public BpcRequest dispatchDirect(BpcRequest request) {
        if(initCount == 0){
            synchronized (LocalRequestRouter.class) {
                ++initCount;
                BpcManager.getInstance().init(ServiceFramework.getInstance().getContext(), ServiceFramework.getInstance().getAppInfo(), ServiceFramework.getInstance().getRuntime());
                BpcServiceManager.getInstance().registerFilter(token, filter);
                BpcServiceManager.getInstance().registerCallback(ServiceFramework.getInstance().getContext(), token, callback);
            }
        }
        // Unlike dispatch, this passes the request to handleRequest and returns the resulting
        // request directly.
        return  BpcServiceManager.getInstance().handleRequest(request);
    }
}
