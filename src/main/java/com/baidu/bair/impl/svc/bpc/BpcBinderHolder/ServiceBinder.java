/*
 * Binder endpoint for remote clients. registerCallback stores each client's callback under its id
 * and links a DeathWatcher to the client's binder. enqueue queues requests under one shared token,
 * and CallbackRelay routes responses back by looking up each response's token in clients.
 * getInstance supplies one lazily created instance. refCount decides when BpcManager and
 * BpcServiceManager are set up and torn down.
 */
package com.baidu.bair.impl.svc.bpc.BpcBinderHolder;

import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.bair.impl.svc.AppSoftInfoParcelable;
import com.baidu.bair.impl.svc.BairServiceImpl;
import com.baidu.bair.impl.svc.RuntimeParcelable;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.request.BpcServiceManager;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.IAidlChannel;
import com.baidu.bair.impl.svc.request.IAidlChannelCallback;
import com.baidu.bair.impl.svc.request.KeyFilter;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.bair.impl.svc.bpc.stats.LatencyTracker;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide binder the remote clients talk to. The first registration initializes the managers;
 * unregisterCallback bringing refCount back to zero releases them.
 */
public class ServiceBinder extends IAidlChannel.Stub {

    private static ServiceBinder instance;
    /**
     * Keyed by client id and shared with CallbackRelay, which uses it to deliver results, and with
     * ClientAbsentFilter, which accepts ids that are no longer present.
     */
    ConcurrentHashMap<String, IAidlChannelCallback> clients;
    /**
     * One random token for the whole binder: every client's enqueue uses it, and the filter and
     * relay are registered under it.
     */
    private String token;
    private ResponseListener callback;
    private KeyFilter filter;
    /**
     * registerCallback calls minus unregisterCallback calls. Going from 0 to 1 triggers setup, and
     * returning to 0 triggers release.
     */
    private AtomicInteger refCount;

    /**
     * When a client process dies, its callback is dropped and its id is handed to
     * BpcServiceManager.addPendingKey.
     */
    private class DeathWatcher implements IBinder.DeathRecipient
    {
        private String clientId;
        public DeathWatcher(final String clientId)
        {
            this.clientId = clientId;
        }

        @Override
        public void binderDied()
        {
            // Once the id is removed, ClientAbsentFilter accepts it; addPendingKey then hands the
            // id to BpcServiceManager.
            clients.remove(clientId);
            BpcServiceManager.getInstance().addPendingKey(clientId);
        }
    }

    private ServiceBinder() {
        this.callback = new CallbackRelay(this);
        this.filter = new ClientAbsentFilter(this);
        this.token = UUID.randomUUID().toString();
        this.clients = new ConcurrentHashMap<String, IAidlChannelCallback>();
        this.refCount = new AtomicInteger();
    }

    public static ServiceBinder getInstance() {
        if (instance == null) {
            synchronized (ServiceBinder.class) {
                if (instance == null) {
                    instance = new ServiceBinder();
                }
            }
        }
        return instance;
    }

    public String enqueue(BpcRequest request) throws RemoteException {
        // All remote clients enqueue under the binder's single token, not under their own id.
        return BpcServiceManager.getInstance().enqueue(token, request);
    }

    public void reportEvent(int eventId, long latency, boolean success,
                            float value, double degree, String scope) throws RemoteException
    {
    }

    /**
     * Each call has to pair with an earlier registerCallback. When the count reaches zero,
     * BpcServiceManager is released and BpcManager stopped.
     */
    public synchronized void unregisterCallback(String clientId) throws RemoteException
    {
        // Example: with two clients registered, the first unregister leaves the count at 1 and
        // releases nothing. The second brings it to 0 and stops both managers.
        if (refCount.decrementAndGet() == 0)
        {
            BpcServiceManager.getInstance().release();
            BpcManager.getInstance().stop();
        }
        clients.remove(clientId);
    }

    public synchronized void registerCallback(String clientId, IAidlChannelCallback c, AppSoftInfoParcelable appInfo, RuntimeParcelable runtime) throws RemoteException
    {
        // getAndIncrement returns the old value, so only the call that sees 0 initializes. The
        // first client sees 0 (the count becomes 1) and the second sees 1. Setup uses only the
        // first client's appInfo and runtime.
        if (refCount.getAndIncrement() == 0)
        {
            BpcManager.getInstance().init(BairServiceImpl.getInstance(null).getContext(), appInfo.getInfo(), runtime.getInfo());

            BpcServiceManager.getInstance().registerFilter(token, filter);
            BpcServiceManager.getInstance().registerCallback(BairServiceImpl.getInstance(null).getContext(), token, callback);
        }
        // put replaces any callback already stored under the same id.
        clients.put(clientId, c);
        DeathWatcher dw = new DeathWatcher(clientId);
        // If the client's binder is already dead, linkToDeath throws RemoteException, which
        // reaches the caller.
        c.asBinder().linkToDeath(dw, 0);
        LatencyTracker.getInstance().recordLong(900,0);
    }

    public BpcRequest fetch(BpcRequest request) throws RemoteException {
        // Runs the request through handleRequest and returns the result, without the queue or the
        // token.
        return BpcServiceManager.getInstance().handleRequest(request);
    }
}
