/*
 * Carries a check error's code and message so DelayedUpdateCallback can hand them to
 * UpdateCheckProxy.onError later on the handler.
 */
package com.baidu.eyeprotection.update;

class ErrorRunnable implements Runnable {
    ErrorRunnable(DelayedUpdateCallback d, int c, String r) {
        owner = d;
        code = c;
        reason = r;
    }

    final DelayedUpdateCallback owner;
    final int code;
    final String reason;

    @Override
    public void run() {
        owner.proxy.onError(code, reason);
    }
}
