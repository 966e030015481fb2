/*
 * Delivers finished RPC results by looking the request id up in the controller's requests map,
 * then reports every delivered result to RpcStats.
 */
package com.baidu.bair.impl.svc.rpc;

class ResponseDispatcher implements RpcCallback {

    final RpcController controller;

    ResponseDispatcher(RpcController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(String requestId, int errorCode, byte[] response) {

        RpcRequest requestInfo = controller.requests.get(requestId);
        if (requestInfo == null) {
            return;
        }

        // Type 1 requests are removed from the map and handed to their listener under the
        // request's lock; other types stay in the map and only wake a thread waiting on the
        // request object. Unknown ids return early and are not counted in stats.
        if (requestInfo.getType() == 1) {

            synchronized (requestInfo) {
                controller.requests.remove(requestId);
                if (requestInfo.getListener() != null) {
                    requestInfo.getListener().onResponse(requestId, errorCode, response);
                }
            }
        } else {
            synchronized (requestInfo) {
                requestInfo.notify();
            }
        }
        RpcStats.getInstance().report(requestInfo, errorCode, response);

    }

}
