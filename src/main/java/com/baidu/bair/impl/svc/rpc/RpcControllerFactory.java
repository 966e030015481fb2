/*
 * Shares RpcController instances keyed by config key under a reference count. The first init fixes
 * the context used for every controller, and createTransfer returns the cached controller for a
 * key or creates one. A release that takes the count from 1 down clears the cache.
 */
package com.baidu.bair.impl.svc.rpc;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.transfer.Transfer;
import com.baidu.bair.ext.svc.transfer.TransferProvider;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RpcControllerFactory implements TransferProvider {

    private Context context;
    private Map<String, Transfer> controllers;
    private int refCount;

    public RpcControllerFactory() {
        controllers = new ConcurrentHashMap<String, Transfer>();
        refCount = 0;
    }

    @Override
    public int init(Context context) {
        // Later init calls only raise the count; their context is ignored.
        if (refCount == 0) {
            this.context = context;
        }
        refCount++;
        return refCount;
    }

    @Override
    public synchronized Transfer createTransfer(BairConfig config) {
        // A null config falls back to the framework default, and if that is also null no transfer
        // is created.
        if (config == null) {
            config = ServiceFramework.getInstance().getDefaultConfig();
        }
        if (config == null) {
            return null;
        }

        Transfer ret = controllers.get(config.getKey());
        if (ret == null) {
            ret = new RpcController(context, ServiceFramework.getInstance().getAppInfo().getAppId(), config);
            controllers.put(config.getKey(), ret);
            RpcLog.info("create IRpcController : " + config.getKey());
        } else {
            RpcLog.info("get IRpcController from map: " + config.getKey());
        }

        return ret;
    }

    @Override
    public void release() {
        if (refCount == 1) {
            controllers.clear();
        }

        refCount--;
    }
}
