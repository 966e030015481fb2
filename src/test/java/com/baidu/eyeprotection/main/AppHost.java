/*
 * Stands in for what Android and the signed build do around EPApp in tests. hostBoundService is
 * the base: it creates a service with Robolectric, calls onBind and registers the binder for that
 * service's bind intent; startRemoteProcess and startBehindCheck use it for RemoteBairService and
 * then start the SDK or the app's modules. A test runs startRemoteProcess before startBehindCheck,
 * and startStandinServer before any start whose requests must reach the server. connectWifi, the
 * server URL property and setLocalTime change state that outlasts the call.
 */
package com.baidu.eyeprotection.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.baidu.bair.ext.svc.RemoteBairService;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

import standin.server.StandinServer;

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
        // The binder is registered before the start, because Robolectric hands a bind the binder
        // known when the bind is made.
        hostBoundService(app, RemoteBairService.class);
        // The manifest's Application must be EPApp, or this cast throws ClassCastException.
        EPApp epApp = (EPApp) app;
        epApp.initRemoteProcess();
        epApp.initModules();
    }

    /**
     * The RemoteBairService process, which Android would start: its SDK start (ServiceFramework
     * there starts SvcFramework) and the service created when the app process binds it. Robolectric
     * hands a bind the binder known at the time of the bind, so the binder is registered before the
     * SDK start, and a test runs this first.
     */
    public static void startRemoteProcess(Application app) {
        hostBoundService(app, RemoteBairService.class);
        // BpcManager gets the app info first, because SvcFramework.init reads BpcManager's default
        // config.
        BpcManager.getInstance().setConfig(ServiceFramework.getInstance().getAppInfo());
        SvcFramework.getInstance().init(BpcManager.getInstance().getDefaultConfig(),
                ServiceFramework.getInstance().getRuntime());
    }

    /** The device is on a connected Wi-Fi network. */
    public static void connectWifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with subtype 0 that is reported as available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the stand-in server on a free port, keeping what it receives in dir, and points the SDK at it. */
    public static StandinServer startStandinServer(File dir) throws IOException {
        // Port 0 lets the server take any free port; getBaseUrl then reports the port it took.
        StandinServer server = StandinServer.start(0, dir);
        // The system property stays set for the rest of the JVM, so later starts in the same run
        // also use this server.
        System.setProperty("bair.server.url", server.getBaseUrl());
        return server;
    }

    /** Sets the default time zone so that the local time of day is now hour:minute. */
    public static void setLocalTime(int hour, int minute) {
        long day = 24 * 3600 * 1000L;
        // The difference between the wanted and the current time of day, in ms; Java's remainder
        // keeps the sign, so it lies strictly between minus and plus one day.
        long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day) % day;
        // Folds the offset into -12 h to +12 h. Example: now 23:00 UTC, wanted 01:30: 5,400,000 -
        // 82,800,000 = -77,400,000, below -43,200,000, so one day is added, giving 9,000,000 ms =
        // 150 min, "GMT+02:30".
        if (offset < -day / 2) {
            offset += day;
        } else if (offset > day / 2) {
            offset -= day;
        }
        // Minutes are truncated, so the local time lands within a minute of hour:minute; a current
        // time of 23:00:30 gives 149.5 minutes, "GMT+02:29" and a local time of 01:29:30.
        long minutes = Math.abs(offset) / 60000;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                minutes / 60, minutes % 60)));
    }

    /** Creates a service the way Android does on bindService and hands its binder to the binder. */
    public static <T extends android.app.Service> T hostBoundService(Application app, Class<T> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        // create() runs the service's onCreate before onBind is handed the same intent.
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        IBinder binder = service.onBind(intent);
        // Robolectric answers a later bindService for this intent with the binder made here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), binder);
        return service;
    }

    public static BlueFilterService hostBlueFilterService(Application app) {
        return hostBoundService(app, BlueFilterService.class);
    }
}
