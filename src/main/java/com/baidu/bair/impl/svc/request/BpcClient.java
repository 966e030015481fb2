/*
 * The client side sets a listener for answers and a callback for queue status, starts, then sends
 * requests; getId names this client.
 */
package com.baidu.bair.impl.svc.request;

/**
 * Carries the dispatcher's requests to the service side. sendString queues a request and returns
 * its id (null when it cannot be sent now); sendRequest waits for the answer.
 */
public interface BpcClient {

    void setListener(ResponseListener listener);

    void setStatusCallback(QueueCallback callback);

    void start();

    String getId();

    String sendString(BpcRequest request);

    BpcRequest sendRequest(BpcRequest request);
}
