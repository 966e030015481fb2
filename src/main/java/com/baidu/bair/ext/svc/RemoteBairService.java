/*
 * Android Service whose onBind returns the BairServiceImpl binder, built from the application
 * context rather than the service itself.
 */
package com.baidu.bair.ext.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.bair.impl.svc.BairServiceImpl;

/**
 * The SDK service in its own process (":RemoteBairService"); clients bind it to reach the request
 * channel.
 */
public class RemoteBairService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return BairServiceImpl.getInstance(getApplicationContext());
    }
}
