/*
 * Turns HttpNetworkService calls into BpcRequest messages for the framework's request dispatcher,
 * and turns the dispatcher's replies back into callbacks on the caller's HttpRequest listeners.
 * execute and cancelRequest both wrap an HttpRequest in an HttpRequestParcel, serialize it into a
 * rewound Parcel as the payload and enqueue it with kind 1. The parcel type tells the two apart: 1
 * for a send, 2 for a cancel. Each enqueued request carries a ResponseHandler bound to its
 * HttpRequest. When the reply arrives, the handler decodes an HttpMessageParcelable and picks the
 * listener method from its message type. Only one instance exists, created lazily on first use.
 */
package com.baidu.bair.impl.svc.http;

import android.content.Context;
import android.os.Parcel;

import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.userknrl.httpnetwork.HttpMessageParcelable;
import com.baidu.bair.impl.svc.userknrl.httpnetwork.HttpRequestParcel;

public class HttpRequestService implements HttpNetworkService {

    private static HttpRequestService instance;

    private HttpRequestService() {

    }

    /**
     * Double-checked lazy creation: the unlocked null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static HttpRequestService getInstance() {
        if (null == instance) {
            synchronized (HttpRequestService.class) {
                if (null == instance) {
                    instance = new HttpRequestService();
                }
            }
        }
        return instance;
    }

    @Override
    public int init(Context context) {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public String execute(HttpRequest httpRequest) {
        HttpRequestParcel parcel = new HttpRequestParcel(httpRequest);
        parcel.setType(1);
        BpcRequest bpcRequest = new BpcRequest();

        bpcRequest.setCallback(new ResponseHandler(httpRequest));

        Parcel p = Parcel.obtain();
        parcel.writeToParcel(p, 0);
        // Rewinds after writing so the receiver reads the payload from its first byte rather than
        // from the end.
        p.setDataPosition(0);
        bpcRequest.setPayload(p);

        // The returned id is the HttpRequest's own id, which is the value a caller later passes to
        // cancelRequest.
        bpcRequest.setRequestId(httpRequest.getId());
        // Only a positive timeout is copied; zero or negative leaves whatever timeout the
        // BpcRequest has by default.
        if (httpRequest.getTimeout() > 0) {
            bpcRequest.setTimeout(httpRequest.getTimeout());
        }
        bpcRequest.setKind(1);

        ServiceFramework.getInstance().getRequestDispatcher().enqueue(bpcRequest);

        return bpcRequest.getRequestId();
    }

    @Override
    public boolean cancelRequest(String target) {
        // The cancel needs only the target id, so a bare HttpRequest carrying just that id is
        // built; unlike execute, no request id or timeout is set on the BpcRequest.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setId(target);
        HttpRequestParcel parcel = new HttpRequestParcel(httpRequest);
        BpcRequest bpcRequest = new BpcRequest();
        bpcRequest.setCallback(new ResponseHandler(httpRequest));
        Parcel p = Parcel.obtain();
        parcel.setType(2);
        parcel.writeToParcel(p, 0);
        p.setDataPosition(0);
        bpcRequest.setPayload(p);
        bpcRequest.setKind(1);
        ServiceFramework.getInstance().getRequestDispatcher().enqueue(bpcRequest);

        // Reports true as soon as the cancel is queued, not when it takes effect.
        return true;
    }

    /**
     * Keeps the originating HttpRequest so that a reply for this BpcRequest reaches that request's
     * listeners.
     */
    private class ResponseHandler implements ResponseListener {

        private HttpRequest httpRequest;

        public ResponseHandler(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        public void onResponse(BpcRequest request) {
            int result = request.getResult();
            HttpMessageParcelable parcelable;
            // Dispatcher result 3 fails the request with code 128 without reading the payload;
            // every other result decodes the payload.
            switch (result) {
                case 3:
                    if (httpRequest.getResponseListener() != null) {
                        HttpResult error = new HttpResult();
                        error.requestId = httpRequest.getId();
                        error.code = 128;
                        error.message = "this request is out of date";
                        httpRequest.getResponseListener().onFailure(error);
                    }
                    break;
                case 0:
                default:
                    parcelable = HttpMessageParcelable.CREATOR.createFromParcel(request.getPayload());
                    if (httpRequest.getResponseListener() != null) {
                        // Message types 3 to 6 map to onStart, onCancel, onFailure and onSuccess,
                        // and 8 becomes a failure with code 256; any other type, including 7, gets
                        // no response-listener call.
                        switch (parcelable.getMessageType()) {
                            case 3:
                                httpRequest.getResponseListener().onStart();
                                break;
                            case 4:
                                httpRequest.getResponseListener().onCancel(parcelable.getMessage());
                                break;
                            case 5:
                                httpRequest.getResponseListener().onFailure(parcelable.getMessage());
                                break;
                            case 6:
                                httpRequest.getResponseListener().onSuccess(parcelable.getMessage());
                                break;
                            case 8:
                                HttpResult error = new HttpResult();
                                error.requestId = httpRequest.getId();
                                error.code = 256;
                                error.message = "add request failed";
                                httpRequest.getResponseListener().onFailure(error);
                                break;
                        }
                    }
                    // This is checked independently of the response listener, so type 7 progress
                    // messages arrive even when no response listener is set.
                    if (httpRequest.getProgressListener() != null) {
                        switch (parcelable.getMessageType()) {
                            case 7:
                                httpRequest.getProgressListener().onProgress(parcelable.getTransferred(),
                                        parcelable.getTotal(), parcelable.getDelta());
                                break;
                        }
                    }
            }
        }
    }
}
