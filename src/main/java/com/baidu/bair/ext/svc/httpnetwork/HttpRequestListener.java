/*
 * Callback contract the engine uses to report one request's lifecycle; every outcome carries the
 * HttpResult.
 */
package com.baidu.bair.ext.svc.httpnetwork;

/**
 * Outcome of one request: onStart once it connects, then exactly one of the other three.
 */
public interface HttpRequestListener {

    void onStart();

    void onCancel(HttpResult result);

    void onFailure(HttpResult result);

    void onSuccess(HttpResult result);
}
