/*
 * Holds the inputs and the outcome of one RPC call. start must run before getRequest or requestId
 * return anything but null. It builds the HttpRequest: timeout, network mask, whether a reply is
 * needed, the RequestListener, a signed header and an encrypted, gzip-labelled body. It also
 * records the start time that RpcStats uses for latency. RequestListener later writes state and
 * response back into the object.
 */
package com.baidu.bair.impl.svc.rpc;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.transfer.TransferListener;
import com.baidu.bair.impl.net.protocol.ServiceRequest;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class RpcRequest {

    private HttpRequest request;

    private String serviceId;

    private byte[] body;

    private TransferListener listener;

    private int netType;

    private BairConfig config;

    private String appId;

    private long timeout;

    private long startTime;

    boolean cancelled;

    byte[] response;

    /**
     * Starts at 1; RequestListener sets 0 on success, 4 on cancel, and 1, 2, 3, 5 or 6 depending
     * on the failure code.
     */
    int state;

    private int type;

    public RpcRequest(String appId, BairConfig config, String serviceId, byte[] body, int netType,
                      TransferListener listener, long timeout, int type) {
        this.appId = appId;
        this.config = config;
        this.serviceId = serviceId;
        this.body = body;
        this.netType = netType;
        this.listener = listener;
        this.timeout = timeout;
        this.type = type;
        this.cancelled = false;
        this.state = 1;
    }

    public int getType() {
        return type;
    }

    /**
     * Copied from the HttpRequest id in start; this id is the key under which RpcController stores
     * the request.
     */
    String requestId;

    public HttpRequest start(Context context, RpcCallback callback) {
        request = new HttpRequest();
        requestId = request.getId();
        request.setAppId(appId);
        // -1 leaves the HttpRequest's default timeout; 0 is set as the timeout and also turns off
        // needing a response.
        if (-1L != timeout) {
            request.setTimeout(timeout);
        }
        request.setNetTypeMask(netType);
        if (0L == timeout) {
            request.setNeedResponse(false);
        } else {
            request.setNeedResponse(true);
        }
        RequestListener httpListener = new RequestListener(this, callback);
        request.setListener(httpListener);

        // 请求签名和加密
        ServiceRequest serviceRequest = new ServiceRequest(serviceId);
        // A null config falls back to the framework default when signing.
        BairConfig bairConfig = (null == config) ? ServiceFramework.getInstance().getDefaultConfig() : config;
        serviceRequest.sign(context, bairConfig, request.getId());

        // 发送数据
        byte[] encrypt_body = ServiceRequest.encrypt(serviceRequest.getHeader().getBytes(),
                body);
        request.setBody(encrypt_body);

        request.addHeader("Content-Encoding", "gzip");
        // Stamped after signing and encryption, just before the caller queues the request, so
        // latency buckets cover the network round trip.
        startTime = System.currentTimeMillis();

        return request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public TransferListener getListener() {
        return listener;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getNetType() {
        return netType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public byte[] getBody() {
        return body;
    }

}
