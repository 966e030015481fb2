package com.baidu.eyeprotection.update;

import com.baidu.bair.ext.svc.session.config.a_2;

class ResultRunnable implements Runnable {

    ResultRunnable(DelayedUpdateCallback d, boolean u, a_2.a_3 i) {
        owner = d;
        updated = u;
        info = i;
    }

    final DelayedUpdateCallback owner;
    final boolean updated;
    final a_2.a_3 info;
    @Override
    public void run() {
        owner.proxy.onResult(updated, info);
    }
}
