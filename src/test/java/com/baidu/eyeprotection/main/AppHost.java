package com.baidu.eyeprotection.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.bair.ext.svc.RemoteBairService;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for tests what Android and the signed build do around EPApp: the start behind the
 * signature check, and the creation of the services that the app binds.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Runs what EPApp.onCreate runs once its signature check passes, after creating the SDK's
     * remote service that the start binds.
     */
    public static void startBehindCheck(Application app) {
        hostBoundService(app, RemoteBairService.class);
        EPApp epApp = (EPApp) app;
        epApp.initRemoteProcess();
        epApp.initModules();
    }

    /** Creates a service the way Android does on bindService and hands its binder to the binder. */
    public static <T extends android.app.Service> T hostBoundService(Application app, Class<T> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), binder);
        return service;
    }

    public static BlueFilterService hostBlueFilterService(Application app) {
        return hostBoundService(app, BlueFilterService.class);
    }
}
