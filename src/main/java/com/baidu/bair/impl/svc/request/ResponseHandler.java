/*
 * Receives responses from the transport and matches them to queued tasks in
 * RequestDispatcher.inFlight by request id.
 */
package com.baidu.bair.impl.svc.request;

import com.baidu.bair.impl.svc.bpc.stats.LatencyTracker;

class ResponseHandler implements ResponseListener {

    final RequestDispatcher dispatcher;

    ResponseHandler(RequestDispatcher d) {
        dispatcher = d;
    }

    @Override
    public void onResponse(BpcRequest req) {
        RequestDispatcher.PendingTask task = dispatcher.inFlight.get(req.getRequestId());
        // A response with no in-flight task is dropped without calling any callback.
        if (null != task) {
            BpcRequest user_req = task.getRequest();
            switch (req.getResult()) {
            // Results 1 to 3 finish the task: it leaves inFlight, markSent stops the delayed
            // caching, and the original request gets its finish time. Other results leave the task
            // in flight, but the callback still runs.
            case 1:
            case 2:
            case 3:
                dispatcher.inFlight.remove(req.getRequestId());
                task.markSent();
                task.getRequest().setFinishTime(System.currentTimeMillis());
                LatencyTracker.getInstance().recordShort(200, 3);
                LatencyTracker.getInstance().flushShort();
                break;
            default:
                break;
            }
            if (user_req.getCallback() != null) {
                user_req.getCallback().onResponse(req);
            }
        }
    }
}
