package com.baidu.bair.impl.svc.rpc;

/**
 * errorCode carries the RpcRequest state, where 0 means success.
 */
public interface RpcCallback {
    /**
     * Request finished.
     * @param requestId id of the request
     * @param errorCode state of the request
     * @param response null if failed
     */
    void onResult(String requestId, int errorCode, byte[] response);
}
