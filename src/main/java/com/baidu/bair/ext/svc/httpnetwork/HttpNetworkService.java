package com.baidu.bair.ext.svc.httpnetwork;

import com.baidu.bair.ext.svc.BairService;

/**
 * HTTP service ("svc:httpnetwork"): execute queues a request and returns its id, or null when it
 * cannot be queued; isHostAllowed passes the id of a queued request on to be cancelled.
 */
public interface HttpNetworkService extends BairService {

    String execute(HttpRequest request);

    boolean isHostAllowed(String id);
}
