/*
 * Extras provider that returns, on every call, the same map it was given.
 */
package com.baidu.bair.impl.control;

import java.util.HashMap;

class LoadedMapProvider implements Scheduler.ExtrasProvider {

    final KnrlCallback owner;
    final HashMap map;

    LoadedMapProvider(KnrlCallback callback, HashMap m) {
        owner = callback;
        map = m;
    }

    @Override
    public HashMap<Integer, String> getExtras() {
        return map;
    }

}
