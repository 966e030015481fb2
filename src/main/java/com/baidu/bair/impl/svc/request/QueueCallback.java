/*
 * Two connection notifications that a client delivers when its link changes.
 */
package com.baidu.bair.impl.svc.request;

/**
 * Told by a client when its connection to the service comes up or goes down.
 */
public interface QueueCallback {

    void onConnected();

    void onDisconnected();
}
