package com.baidu.bair.impl.svc.cache;

import android.content.Context;

import com.baidu.bair.ext.svc.cache.CacheService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache service backed by a concurrent map. init only keeps the context.
 */
public class ServiceContextStore implements CacheService {

    private Map<String, Object> store = new ConcurrentHashMap<String, Object>();
    private Context context;

    @Override
    public int init(Context context) {
        this.context = context;
        return 0;
    }

    /**
     * After release the map field is null, and init does not create a new one.
     */
    @Override
    public void release() {
        synchronized (store) {
            store.clear();
            store = null;
        }
    }

}
