/*
 * On binder death, clears the manager's service under its lock and clears the cached channel, then
 * notifies listeners; the next getService call rebinds.
 */
package com.baidu.bair.impl.svc;

import android.os.IBinder;

class ServiceDeathRecipient implements IBinder.DeathRecipient {
    final BairServiceManager owner;

    ServiceDeathRecipient(final BairServiceManager m) {
        super();
        owner = m;
    }

    @Override
    public void binderDied() {
        synchronized (owner.lock) {
            owner.service = null;
        }
        owner.serviceProxy = null;
        owner.notifyListeners();
    }
}
