/*
 * Callback handed each answer to a request; it can fire several times for the same request.
 */
package com.baidu.bair.impl.svc.request;

/**
 * Receives the answers to a BpcRequest; a request can be answered more than once, result 0 for
 * progress and 1 to 3 for the final answer.
 */
public interface ResponseListener {

    void onResponse(BpcRequest request);
}
