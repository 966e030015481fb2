package com.baidu.bair.impl.svc.bpc.BpcBinderHolder;

import com.baidu.bair.impl.svc.request.KeyFilter;

//accepts only the key equal to this router's token
class OwnTokenFilter implements KeyFilter {

    final LocalRequestRouter owner;

    OwnTokenFilter(LocalRequestRouter owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(String key) {
        // Exact, case-sensitive match; a null key throws NullPointerException.
        return key.equals(owner.token);
    }
}
