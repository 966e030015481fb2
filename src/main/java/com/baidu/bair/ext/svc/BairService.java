/*
 * Lifecycle contract every SDK service implements so the framework can start and stop it.
 */
package com.baidu.bair.ext.svc;

import android.content.Context;

/**
 * A service the framework registers under a "svc:" key; init runs once the whole set is
 * registered, release when the framework is released.
 */
public interface BairService {

    int init(Context context);

    void release();
}
