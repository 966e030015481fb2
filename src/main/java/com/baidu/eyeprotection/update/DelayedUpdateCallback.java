/*
 * Adapts UpdateManager's check callbacks onto the proxy's handler: check start is forwarded at
 * once, while results and errors are posted 2000 ms later, so the checking dialog stays up briefly
 * before being replaced.
 */
package com.baidu.eyeprotection.update;

import com.baidu.bair.ext.svc.session.config.VersionCheckCallback;

/**
 * description: callback used to delay result dialog
 */
class DelayedUpdateCallback implements UpdateManager.UpdateCallback {

    DelayedUpdateCallback(UpdateCheckProxy p) {
        proxy = p;
    }

    final UpdateCheckProxy proxy;

    @Override
    public void onError(int code, String msg) {
        // Each call builds a fresh runnable that captures its arguments, so queued deliveries
        // never share state.
        proxy.handler.postDelayed(new ErrorRunnable(this, code, msg), 2000);
    }

    @Override
    public void onResult(boolean updated, VersionCheckCallback.VersionInfo info) {
        proxy.handler.postDelayed(new ResultRunnable(this, updated, info), 2000);
    }

    @Override
    public void onCheckStart() {
        proxy.handler.post(new CheckStartRunnable(this));
    }
}
