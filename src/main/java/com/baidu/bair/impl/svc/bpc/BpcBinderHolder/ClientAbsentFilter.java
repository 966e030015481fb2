package com.baidu.bair.impl.svc.bpc.BpcBinderHolder;

import com.baidu.bair.impl.svc.request.KeyFilter;

//accepts keys whose client is not registered
class ClientAbsentFilter implements KeyFilter
{
    final ServiceBinder owner;
    ClientAbsentFilter(ServiceBinder owner)
    {
        this.owner = owner;
    }

    public boolean accept(String clientId)
    {
        // Removal by DeathWatcher or unregisterCallback makes an id pass this filter.
        return owner.clients.get(clientId) == null;
    }
}
