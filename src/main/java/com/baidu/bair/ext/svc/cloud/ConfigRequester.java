/*
 * Contract for cloud control polling. A caller builds RequestItems and passes them, with the
 * timing and a ResultListener, to request. Parsed ConfigValues come back through
 * onCloudControlResult, and polling stops through cancel or when the listener returns false.
 */
package com.baidu.bair.ext.svc.cloud;

import java.util.List;

/**
 * Polls the cloud control server for a list of config items and hands each answer to a listener.
 */
public interface ConfigRequester {

    /**
     * One requested item: its type, the status (version) the client holds, and an extra string.
     */
    public static class RequestItem {
        /**
         * Item type; it corresponds to ConfigValues.type in the answer.
         */
        public int id;
        public int status;
        public String extra;

        public RequestItem(int id, int status, String extra) {
            this.id = id;
            this.status = status;
            this.extra = extra;
        }
    }

    public interface ResultListener {
        /**
         * Returning true keeps the polling going; false ends it.
         */
        Boolean onCloudControlResult(List<ConfigValues> list);
    }

    /**
     * Sends the first request after firstIntervalMs, then one every intervalMs, on the network
     * types in netType. Returns false when the request is refused.
     */
    Boolean request(List<RequestItem> items, int firstIntervalMs, int intervalMs, int netType,
            ResultListener listener);

    /**
     * Takes the same listener that was passed to request, which identifies the polling to stop.
     */
    Boolean cancel(ResultListener listener);
}
