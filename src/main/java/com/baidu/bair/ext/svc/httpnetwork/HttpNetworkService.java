/*
 * Contract of the HTTP service. The outcome reaches the request's own listeners, not the return
 * value.
 */
package com.baidu.bair.ext.svc.httpnetwork;

import com.baidu.bair.ext.svc.BairService;

/**
 * HTTP service ("svc:httpnetwork"): execute queues a request and returns its id, or null when it
 * cannot be queued; cancelRequest cancels the queued request with that id.
 */
public interface HttpNetworkService extends BairService {

    String execute(HttpRequest request);

    boolean cancelRequest(String id);
}
