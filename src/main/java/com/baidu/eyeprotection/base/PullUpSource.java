/*
 * Adapter-side contract: PullUpList casts its adapter to this type to get the pull-up callback.
 */
package com.baidu.eyeprotection.base;

public interface PullUpSource {
    PullUpCallback getCallback();
}
