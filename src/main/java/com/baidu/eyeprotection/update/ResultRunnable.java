/*
 * Holds a check result, meaning the update flag and the remote version info, until the delayed
 * post runs and passes both to UpdateCheckProxy.onResult on the handler's thread.
 */
package com.baidu.eyeprotection.update;

import com.baidu.bair.ext.svc.session.config.VersionCheckCallback;

class ResultRunnable implements Runnable {

    ResultRunnable(DelayedUpdateCallback d, boolean u, VersionCheckCallback.VersionInfo i) {
        owner = d;
        updated = u;
        info = i;
    }

    final DelayedUpdateCallback owner;
    final boolean updated;
    final VersionCheckCallback.VersionInfo info;
    @Override
    public void run() {
        owner.proxy.onResult(updated, info);
    }
}
