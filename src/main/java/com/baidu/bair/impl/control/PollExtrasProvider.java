/*
 * Returns the record's own values map, so entries that PollTask adds after construction are
 * included in the report.
 */
package com.baidu.bair.impl.control;

import java.util.HashMap;

class PollExtrasProvider implements Scheduler.ExtrasProvider {

    final PollTask owner;
    final HashMap map;

    PollExtrasProvider(PollTask task, HashMap m) {
        owner = task;
        map = m;
    }

    @Override
    public HashMap<Integer, String> getExtras() {
        return map;
    }

}
