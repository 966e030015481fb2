/*
 * Android Service that gives binding clients the binder from BairServiceImpl.getInstance, built
 * from the application context.
 */
package com.baidu.bair.ext.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.bair.impl.svc.BairServiceImpl;

/**
 * The SDK service in the app's own process (service mode 2).
 */
public class LocalBairService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Same binder call as RemoteBairService.
        return BairServiceImpl.getInstance(getApplicationContext());
    }
}
