/*
 * Delivers each response from BpcServiceManager to the remote client stored in
 * ServiceBinder.clients under the request's token. Responses with no matching client, and
 * deliveries that fail with RemoteException, are dropped.
 */
package com.baidu.bair.impl.svc.bpc.BpcBinderHolder;

import android.os.RemoteException;

import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.IAidlChannelCallback;
import com.baidu.bair.impl.svc.request.ResponseListener;

class CallbackRelay implements ResponseListener
{
    final ServiceBinder owner;

    CallbackRelay(ServiceBinder owner)
    {
        this.owner = owner;
    }

    public void onResponse(BpcRequest request)
    {
        IAidlChannelCallback callback = owner.clients.get(request.getToken());
        if (callback != null)
        {
            try
            {
                callback.onResult(request);
            }
            catch (RemoteException e)
            {
            }
        }
    }
}
