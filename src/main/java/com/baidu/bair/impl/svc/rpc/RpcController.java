/*
 * Sends asynchronous RPC calls over the framework's HTTP network service. send validates its
 * arguments and lazily fetches the sender. It then builds a type 1 RpcRequest, whose start signs
 * and encrypts the body and attaches a RequestListener feeding this controller's
 * ResponseDispatcher. putRequest registers the request in the requests map before executing it,
 * and the dispatcher later finds the entry there, removes it and calls the caller's
 * TransferListener.
 */
package com.baidu.bair.impl.svc.rpc;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.transfer.Transfer;
import com.baidu.bair.ext.svc.transfer.TransferListener;
import com.baidu.bair.impl.util.check.ArgChecker;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import java.util.concurrent.ConcurrentHashMap;

public class RpcController implements Transfer {

    private String serviceId;

    private BairConfig config;

    private HttpNetworkService sender;

    ConcurrentHashMap<String, RpcRequest> requests;

    private Context context;

    private RpcCallback callback;

    public RpcController(Context context, String serviceId, BairConfig config) {
        this.serviceId = serviceId;
        this.config = config;
        this.context = context;
        requests = new ConcurrentHashMap<String, RpcRequest>();
        callback = new ResponseDispatcher(this);
    }

    /**
     * The map insert precedes execute so a result arriving during execute can find the entry. The
     * dispatcher also locks the request, so it cannot deliver before this method finishes. If
     * execute returns null, the entry is dropped, but the id is still returned.
     */
    private String putRequest(RpcRequest req) {
        synchronized (req) {
            String requestId = req.getRequest().getId();
            requests.put(requestId, req);
            String id = sender.execute(req.getRequest());
            if (id == null) {
                requests.remove(requestId);
            }
            return requestId;
        }
    }

    @Override
    public String send(String service_id, byte[] body, int network_type, TransferListener listener, long timeout) {
        ArgChecker.checkString(service_id);
        ArgChecker.checkBytes(body);
        ArgChecker.checkNetType(network_type);
        // A timeout of -1 keeps the HttpRequest's default timeout and 0 marks the request as
        // needing no response, as RpcRequest.start shows.
        ArgChecker.checkRange(timeout, -1, Long.MAX_VALUE);

        if (sender == null) {
            synchronized (RpcController.class) {
                if (sender == null) {
                    sender = ServiceFramework.getInstance().getHttpNetworkService();
                }
            }
        }
        // The controller's serviceId field fills the request's appId slot, while the service_id
        // argument becomes the request's target serviceId.
        RpcRequest requestInfo = new RpcRequest(serviceId, config, service_id, body, network_type, listener, timeout,
                1);

        RpcLog.info("send async request : serviceid = " + service_id + " netType = " + network_type + " timeout = "
                + timeout);

        requestInfo.start(context, callback);

        return putRequest(requestInfo);
    }
}
