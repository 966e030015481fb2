/*
 * Forwards each ReportData from stat and update events into the manager's MapReporter, whose
 * results come back through KnrlCallback.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.impl.svc.userknrl.callback.ReportData;
import com.baidu.bair.impl.svc.userknrl.callback.RecordCallback;

class KnrlForwarder implements RecordCallback {

    final BairManager owner;

    KnrlForwarder(BairManager manager) {
        owner = manager;
    }

    @Override
    public void onReport(ReportData record) {
        owner.knrlSession.report(record);
    }

}
