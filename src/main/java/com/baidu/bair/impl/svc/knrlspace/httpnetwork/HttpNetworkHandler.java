/*
 * Serves HTTP requests that arrive as BpcRequest messages: handleRequest unpacks an
 * HttpRequestParcel from the payload and, by its type, either runs the request through the
 * HttpNetworkService adapter or cancels one by id. Progress and outcome come back asynchronously
 * through a RequestCallback made for each request. The callback wraps each event in an
 * HttpMessageParcelable and sends it to the ResponseListener set by setCallback. start must run
 * before requests are handled, since it initialises the adapter with the Context, and stop
 * releases it. Every reply is a copy of the incoming request with a new payload, so the caller can
 * match it to its request.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork;

import android.content.Context;
import android.os.Parcel;

import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.httpnetwork.HttpProgressListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequestListener;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.BpcServiceHandler;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine.SecureHttpAdapter;
import com.baidu.bair.impl.svc.userknrl.httpnetwork.HttpMessageParcelable;
import com.baidu.bair.impl.svc.userknrl.httpnetwork.HttpRequestParcel;

public class HttpNetworkHandler implements BpcServiceHandler {

    private HttpNetworkService adapter;

    private ResponseListener responder;

    private Context context;

    public HttpNetworkHandler() {
        adapter = new SecureHttpAdapter();
    }

    /**
     * Copies the incoming request so the reply carries its identity, then replaces the payload
     * with the message marshalled into a new Parcel. The data position is rewound to 0 after
     * writing so that a reader unmarshals from the start, not from the end of what was written.
     */
    private BpcRequest buildRequestWithStatus(int status, BpcRequest request, HttpResult result) {
        BpcRequest targetReq = new BpcRequest(request);
        HttpMessageParcelable msg = new HttpMessageParcelable(result);
        msg.setMessageType(status);
        Parcel parcel = Parcel.obtain();
        msg.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        targetReq.setPayload(parcel);
        return targetReq;
    }

    /**
     * The three counts travel in the fields of the same names of the message, under
     * message type 7, with no result attached.
     */
    private BpcRequest buildProgressRequest(BpcRequest request, long transferred, long total, long delta) {
        BpcRequest targetReq = new BpcRequest(request);
        HttpMessageParcelable msg = new HttpMessageParcelable(null);
        msg.setTransferred(transferred);
        msg.setTotal(total);
        msg.setDelta(delta);
        msg.setMessageType(7);
        Parcel parcel = Parcel.obtain();
        msg.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        targetReq.setPayload(parcel);
        return targetReq;
    }

    /**
     * Carries adapter events for one request back to the caller; handleRequest registers it under
     * both listener interfaces. Message types sent are 3 for start, 7 for progress, 4 for cancel,
     * 5 for failure and 6 for success. Each send is skipped while no responder is set, so events
     * raised before setCallback are lost.
     */
    private class RequestCallback implements HttpRequestListener, HttpProgressListener {
        private BpcRequest request;

        public RequestCallback(BpcRequest request) {
            this.request = request;
        }

        @Override
        public void onStart() {
            BpcRequest targetReq = buildRequestWithStatus(3, this.request, null);
            if (responder != null) {
                responder.onResponse(targetReq);
            }
        }

        @Override
        public void onProgress(long transferred, long total, long delta) {
            BpcRequest targetReq = buildProgressRequest(this.request, transferred, total, delta);
            if (responder != null) {
                responder.onResponse(targetReq);
            }
        }

        @Override
        public void onCancel(HttpResult result) {
            BpcRequest targetReq = buildRequestWithStatus(4, this.request, result);
            // Header, body and finish messages set result 1; connect and progress messages leave it
            // as copied.
            targetReq.setResult(1);
            if (responder != null) {
                responder.onResponse(targetReq);
            }
        }

        @Override
        public void onFailure(HttpResult result) {
            BpcRequest targetReq = buildRequestWithStatus(5, this.request, result);
            targetReq.setResult(1);
            if (responder != null) {
                responder.onResponse(targetReq);
            }
        }

        @Override
        public void onSuccess(HttpResult result) {
            BpcRequest targetReq = buildRequestWithStatus(6, this.request, result);
            targetReq.setResult(1);
            if (responder != null) {
                responder.onResponse(targetReq);
            }
        }

    }

    @Override
    public String handleRequest(BpcRequest request) {
        // The payload must hold an HttpRequestParcel written from position 0. Type 1 runs the
        // request, type 2 cancels the one whose id it carries, and any other type sends nothing.
        HttpRequestParcel requestParcel = HttpRequestParcel.CREATOR.createFromParcel(request
                .getPayload());
        HttpRequest r = requestParcel.getRequest();
        switch (requestParcel.getType()) {
            case 1:
                RequestCallback cb = new RequestCallback(request);
                r.setListener((HttpRequestListener) cb);
                r.setListener((HttpProgressListener) cb);
                // A null id means the adapter did not accept the request, and the caller then gets
                // message type 8 with no result attached.
                String id = adapter.execute(r);
                if (id == null) {
                    BpcRequest targetReq = buildRequestWithStatus(8, request, null);
                    if (responder != null) {
                        responder.onResponse(targetReq);
                    }
                }
                break;
            case 2:
                // Answers at once with status 1 when the request was cancelled and 2 otherwise.
                boolean cancelled = adapter.cancelRequest(r.getId());
                BpcRequest targetReq = buildRequestWithStatus((cancelled ? 1 : 2), request, null);
                targetReq.setResult(1);
                if (responder != null) {
                    responder.onResponse(targetReq);
                }
                break;
        }
        // The incoming request id is returned for every type, including a failed execute, so it
        // does not signal acceptance.
        return request.getRequestId();
    }

    @Override
    public BpcRequest handleQuery(BpcRequest request) {
        return null;
    }

    @Override
    public void stop() {
        adapter.release();
    }

    @Override
    public void start(Context context) {
        this.context = context;
        adapter.init(context);
    }

    @Override
    public void setCallback(ResponseListener responder) {
        this.responder = responder;
    }

}
