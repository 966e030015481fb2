/*
 * Adapts HTTP listener events for one RpcRequest: each terminal event stores a state on the
 * request and then forwards requestId, state and any decrypted response to the RpcCallback;
 * onStart only logs.
 */
package com.baidu.bair.impl.svc.rpc;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequestListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.net.protocol.ServiceRequest;

class RequestListener implements HttpRequestListener {
    final RpcRequest request;
    final RpcCallback callback;

    RequestListener(RpcRequest request, RpcCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        RpcLog.info("start send : " + request.requestId);
    }

    @Override
    public void onCancel(HttpResult errorInfo) {
        RpcLog.info("cancel : " + request.requestId);
        request.state = 4;
        if (callback != null) {
            callback.onResult(request.requestId, request.state, null);
        }
    }

    @Override
    public void onFailure(HttpResult errorInfo) {
        RpcLog.info("send : " + request.requestId + " failed " + " errcode = " + errorInfo.code);

        // Maps HTTP error codes to request states, for example 128 (HttpRequestService's
        // out-of-date failure) becomes 1, 16 becomes 3, and any unlisted code such as 256 becomes
        // 6.
        switch (errorInfo.code) {
            case 4:
                request.state = 5;
                break;
            case 8:
            case 128:
                request.state = 1;
                break;
            case 16:
                request.state = 3;
                break;
            case 32:
                request.state = 2;
                break;
            default:
                request.state = 6;
                break;
        }

        if (callback != null) {
            callback.onResult(request.requestId, request.state, null);
        }

    }

    @Override
    public void onSuccess(HttpResult result) {

        RpcLog.info("send : " + request.requestId + " success ");

        // State is set to 0 before decrypting so that a decrypt exception can override it with 6,
        // in which case the response passed on is null.
        request.state = 0;

        byte[] decrypted = null;
        try {
            decrypted = ServiceRequest.decrypt(result.body);
        } catch (Exception e) {
            request.state = 6;
            RpcLog.error("decrypt failed!!!\n" + e.toString());
        }

        request.response = decrypted;

        if (callback != null) {
            callback.onResult(request.requestId, request.state, decrypted);
        }
    }
}
