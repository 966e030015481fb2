/*
 * A single-method predicate that decides, for one token, whether a given client key matches it.
 */
package com.baidu.bair.impl.svc.request;

/**
 * Registered with BpcServiceManager under a token: answers whether a client key belongs to that token.
 */
public interface KeyFilter {

    boolean accept(String key);
}
