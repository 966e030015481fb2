/*
 * Callback the HTTP engine calls repeatedly as a body is transferred.
 */
package com.baidu.bair.ext.svc.httpnetwork;

/**
 * Transfer progress: bytes so far, total bytes (-1 if unknown) and bytes since the last call.
 */
public interface HttpProgressListener {

    void onProgress(long transferred, long total, long delta);
}
