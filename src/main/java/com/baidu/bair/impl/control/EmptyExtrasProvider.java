/*
 * Provider whose null extras make a report carry only Scheduler's device fields; schedulePoll uses
 * it for report 1.
 */
package com.baidu.bair.impl.control;

import java.util.HashMap;

class EmptyExtrasProvider implements Scheduler.ExtrasProvider {

    final BairManager manager;

    EmptyExtrasProvider(BairManager owner) {
        manager = owner;
    }

    @Override
    public HashMap<Integer, String> getExtras() {
        return null;
    }

}
