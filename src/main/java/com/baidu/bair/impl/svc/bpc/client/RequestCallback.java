/*
 * Binder callback the service calls with finished requests. Each result goes to the owning
 * RemoteBpcClient's current listener and is dropped when no listener is set. reportEvent does
 * nothing.
 */
package com.baidu.bair.impl.svc.bpc.client;

import android.os.RemoteException;

import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.IAidlChannelCallback;

class RequestCallback extends IAidlChannelCallback.Stub
{
    final RemoteBpcClient owner;

    RequestCallback(RemoteBpcClient owner)
    {
        this.owner = owner;
    }

    public void reportEvent(int eventId, long latency, boolean success,
                            float value, double degree, String scope) throws RemoteException
    {
    }

    @Override
    public void onResult(BpcRequest request) throws RemoteException
    {
        if (owner.listener != null)
            owner.listener.onResponse(request);
    }

}
