/*
 * Client-side singleton that starts and binds the framework's service and turns its BairService
 * interface into a cached IAidlChannel. getService binds if needed and waits up to a timeout for
 * BairServiceConnection to deliver the interface. It then asks that interface for a binder and
 * wraps it as the channel. BairServiceConnection and ServiceDeathRecipient write the service and
 * serviceProxy fields and reset both when the connection ends; the death recipient also notifies
 * listeners.
 */
package com.baidu.bair.impl.svc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.baidu.bair.ext.svc.LocalBairService;
import com.baidu.bair.ext.svc.RemoteBairService;
import com.baidu.bair.impl.svc.request.IAidlChannel;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  framework调用serivce binder methods的管理器
 */
public class BairServiceManager {
    private static volatile BairServiceManager instance = null;
    BairService service;
    IAidlChannel serviceProxy;
    Object lock = new Object();
    private final List<WeakReference<ConnectionListener>> listeners = new ArrayList<WeakReference<ConnectionListener>>();
    /**
     * Default wait used by getService: 5000 ms, polled in 100 ms steps, so at most 50 sleeps.
     */
    private final int bindTimeoutMs = 5 * 1000;
    /**
     * True while a bindService call is waiting for onServiceConnected; it stops repeated
     * startAndBind calls from issuing a second bind.
     */
    final AtomicBoolean binding = new AtomicBoolean(false);
    IBinder.DeathRecipient deathRecipient = new ServiceDeathRecipient(this);
    private ServiceConnection connection;
    Context context;
    private Intent serviceIntent;

    private BairServiceManager(Context context) {
        connection = new BairServiceConnection(this);
        this.context = context;
        serviceIntent = new Intent();
        Class<?> serviceClass = null;
        // Mode 2 binds LocalBairService; mode 1 and any other value bind RemoteBairService.
        switch (ServiceFramework.getInstance().getServiceMode()) {
            case 2:
                serviceClass = LocalBairService.class;
                break;
            case 1:
            default:
                serviceClass = RemoteBairService.class;
                break;
        }
        serviceIntent.setClass(this.context, serviceClass);
    }

    public static BairServiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BairServiceManager.class) {
                if (instance == null) {
                    instance = new BairServiceManager(context);
                }
            }
        }
        return instance;
    }

    final void notifyListeners() {
        synchronized (listeners) {
            final Iterator<WeakReference<ConnectionListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                final WeakReference<ConnectionListener> ref = iter.next();
                // Listeners are held only weakly. Collected ones are skipped, but their references
                // stay in the list.
                final ConnectionListener listener = ref.get();
                if (listener != null) {
                    listener.onServiceChanged();
                }
            }
        }
    }

    private void waitForService(long timeout) {
        // Polling sleeps, so it is refused on the main thread, where onServiceConnected is
        // delivered. A zero timeout is allowed there because it only starts the bind and returns
        // without sleeping.
        if (Looper.myLooper() == Looper.getMainLooper() && timeout != 0) {
            throw new RuntimeException("Cannot be invokded in UI thread");
        }

        if (service == null) {
            synchronized (binding) {
                long waitTime = 0;
                startAndBind();
                // Example: a timeout of 5000 gives up to 50 rounds of retry plus a 100 ms sleep,
                // ending early once the connection callback sets service. The retry rebinds only
                // after a failed bindService has cleared binding.
                for (; waitTime < timeout && service == null; waitTime += 100) {
                    startAndBind();
                    SystemClock.sleep(100);
                }
            }
        }
    }

    private void startAndBind() {
        if (service == null && !binding.get() && context != null) {
            binding.set(true);
            context.startService(serviceIntent);
            // A false return means no connection will arrive, so the flag is cleared to let the
            // next call try again.
            if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                binding.set(false);
            }
        }
    }

    public IAidlChannel getService() {
        return getServiceWithTimeout(bindTimeoutMs);
    }

    public IAidlChannel getServiceWithTimeout(long timeout) {
        synchronized (lock) {
            if (serviceProxy != null) {
                return serviceProxy;
            }
        }

        if (service == null) {
            waitForService(timeout);
        }

        synchronized (lock) {
            // If the service is still unbound after the wait, this returns null. A RemoteException
            // from getBinder also yields null and leaves serviceProxy unset, so a later call
            // retries.
            if (serviceProxy == null) {
                if (service == null) {
                    return null;
                }

                try {
                    serviceProxy = IAidlChannel.Stub.asInterface(service.getBinder());
                } catch (RemoteException e) {
                    return null;
                }
            }
            return serviceProxy;
        }
    }

    public void addListener(ConnectionListener callback) {
        listeners.add(new WeakReference<ConnectionListener>(callback));
    }
}
