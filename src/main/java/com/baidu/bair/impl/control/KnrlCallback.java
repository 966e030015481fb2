/*
 * Turns each result map from MapReporter into report 3, submitted to run immediately with that map
 * as its extras after Scheduler's device fields.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.impl.svc.userknrl.callback.MapCallback;

import java.util.HashMap;

class KnrlCallback implements MapCallback {

    final BairManager manager;

    KnrlCallback(BairManager owner) {
        manager = owner;
    }

    @Override
    public void onResult(HashMap<Integer, String> res) {
        Scheduler.ReportConfig config = new Scheduler.ReportConfig();
        config.provider = new LoadedMapProvider(this, res);
        config.reportId = 3;
        manager.scheduler.submit(config);
    }

}
