package com.baidu.bair.ext.svc.cache;

import com.baidu.bair.ext.svc.BairService;

/**
 * The in-process cache service ("svc:login").
 */
public interface CacheService extends BairService {
}
