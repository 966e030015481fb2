/*
 * Tracks the binding to the service for a BairServiceManager and writes the manager's shared
 * fields. On connect it links the manager's death recipient, stores the interface under the
 * manager's lock, and clears the pending-bind flag. On disconnect it unlinks, clears the cached
 * interface and proxy, clears the flag and unbinds, so the next getService call binds afresh.
 */
package com.baidu.bair.impl.svc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class BairServiceConnection implements ServiceConnection {
    final BairServiceManager owner;

    BairServiceConnection(final BairServiceManager m) {
        super();
        owner = m;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            service.linkToDeath(owner.deathRecipient, 0);
        } catch (RemoteException e) {
        }

        synchronized (owner.lock) {
            owner.service = BairService.BairServiceStub.asInterface(service);
            if (owner.service == null) {
            }
        }
        owner.binding.set(false);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        synchronized (owner.lock) {
            if (owner.service != null) {
                try {
                    owner.service.asBinder().unlinkToDeath(owner.deathRecipient, 0);
                } catch (Exception e) {
                }
            }
            owner.service = null;
        }
        owner.serviceProxy = null;
        owner.binding.set(false);
        try {
            owner.context.unbindService(this);
        } catch (Exception e) {
        }
    }
}
