/*
 * On a service change, marks the owning RemoteBpcClient disconnected and clears its service so the
 * next send reconnects, then calls onDisconnected on any status callback.
 */
package com.baidu.bair.impl.svc.bpc.client;

class DisconnectListener implements com.baidu.bair.impl.svc.ConnectionListener
{
    final RemoteBpcClient owner;

    DisconnectListener(RemoteBpcClient owner)
    {
        this.owner = owner;
    }

    @Override
    public void onServiceChanged()
    {
        owner.connected = false;
        owner.service = null;
        if (owner.statusCallback != null)
            owner.statusCallback.onDisconnected();
    }
}
