/*
 * Client side of the cross-process channel. It gets an IAidlChannel from BairServiceManager and
 * registers its RequestCallback under its random id. It then sends requests either synchronously
 * through fetch (sendRequest) or queued through enqueue (sendString). start must run first,
 * because it creates the callback that registration passes to the service. After
 * DisconnectListener clears service, the next send connects again. Failures return null rather
 * than throwing.
 */
package com.baidu.bair.impl.svc.bpc.client;

import android.content.Context;
import android.os.RemoteException;

import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.impl.svc.AppSoftInfoParcelable;
import com.baidu.bair.impl.svc.BairServiceManager;
import com.baidu.bair.impl.svc.ConnectionListener;
import com.baidu.bair.impl.svc.RuntimeParcelable;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.request.BpcClient;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.IAidlChannel;
import com.baidu.bair.impl.svc.request.IAidlChannelCallback;
import com.baidu.bair.impl.svc.request.QueueCallback;
import com.baidu.bair.impl.svc.request.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteBpcClient implements BpcClient
{
    /**
     * Package-visible so RequestCallback can deliver responses to it.
     */
    ResponseListener listener;
    private List<ConnectionListener> connectionListeners = new LinkedList<ConnectionListener>();
    private Object lock = new Object();
    /**
     * Null means not connected; DisconnectListener resets it to null.
     */
    IAidlChannel service;
    private IAidlChannelCallback callback;
    public final int maxRetries = 10;

    /**
     * Counts connectWithRetry attempts. A successful registration or a RemoteException resets it
     * to 0, but a null getService does not. So after 10 calls that find no service, sendString
     * returns null at once until a sendRequest connects.
     */
    private int retryCount = 0;

    private String id;
    private Context context;
    /**
     * Only the transition from 0 to 1 runs start's setup; later starts just raise the count.
     */
    private AtomicInteger refCount = new AtomicInteger();
    /**
     * Set on successful registration and cleared by DisconnectListener; the send paths check
     * service, not this flag.
     */
    boolean connected = false;

    QueueCallback statusCallback;

    public RemoteBpcClient()
    {
        id = UUID.randomUUID().toString();
    }

    //get notified when the service connection is lost; the manager holds the listener weakly, so it is kept here
    private void listenForDisconnect()
    {
        ConnectionListener listener = new DisconnectListener(this);
        connectionListeners.add(listener);
        BairServiceManager.getInstance(BairContext.getInstance().getContext()).addListener(listener);
    }


    //attempt to connect, waiting up to the timeout for the service
    private boolean connect()
    {
        synchronized(this)
        {
            if (service == null)
            {
                // Waits up to 10000 ms. On a timeout service stays null and the method returns
                // false.
                service = BairServiceManager.getInstance(context).getServiceWithTimeout(10000L);
                if (service == null)
                    return false;

                try
                {
                    // Sends the current app info and runtime from ServiceFramework. On the service
                    // side, the first registration uses them to initialize the managers.
                    service.registerCallback(id, callback, new AppSoftInfoParcelable(ServiceFramework.getInstance().getAppInfo()),
                            new RuntimeParcelable(ServiceFramework.getInstance().getRuntime()));

                    retryCount = 0;
                    connected = true;

                    if (statusCallback != null)
                        statusCallback.onConnected();
                }

                catch (RemoteException e)
                {
                    // Clearing service makes the next call attempt the whole connection again.
                    service = null;
                    retryCount = 0;
                    return false;
                }


            }

            return true;
        }
    }

    //attempt to connect without waiting; gives up after maxRetries failed attempts
    private boolean connectWithRetry()
    {
        synchronized(this)
        {
            if (service == null)
            {
                // The post-increment compares the old value. Attempts 1 to 10 see 0 to 9 and try;
                // the 11th sees 10 and fails without asking for the service.
                if (retryCount++ < maxRetries)
                {
                    // Unlike connect, this does not wait for the service.
                    service=BairServiceManager.getInstance(context).getService();
                    if (service!=null)
                    {
                        try
                        {
                            service.registerCallback(id, callback, new AppSoftInfoParcelable(ServiceFramework.getInstance().getAppInfo()),
                                    new RuntimeParcelable(ServiceFramework.getInstance().getRuntime()));
                            retryCount = 0;
                            connected = true;

                            if (statusCallback != null)
                                statusCallback.onConnected();
                        }
                        catch (RemoteException e)
                        {
                            service = null;
                            retryCount = 0;
                            return false;
                        }

                        return true;
                    }
                    return false;

                }
                return false;
            }
            return true;
        }
    }

    public BpcRequest sendRequest(BpcRequest request)
    {
        // Uses the waiting connect, so this can block up to 10 seconds when no service is present.
        if (!connect())
            return null;

        try
        {
            // Any exception, including a RemoteException from a dead service, yields null.
            return service.fetch(request);
        }
        catch(RemoteException e){return null;}
        catch(Exception e){return null;}
    }

    public String getId()
    {
        return id;
    }

    public void setListener(ResponseListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setStatusCallback(QueueCallback queueCallback)
    {
        this.statusCallback = queueCallback;
    }

    public String sendString(BpcRequest request)
    {
        if (!connectWithRetry())
            return null;

        try
        {
            // Returns the service's enqueue result, or null when not connected or when the call
            // fails.
            return service.enqueue(request);
        }
        catch(RemoteException e){return null;}
        catch(Exception e){return null;}
    }

    public void start()
    {
        // Only the first start creates the callback and the disconnect listener; later calls reuse
        // them.
        if (refCount.getAndIncrement() == 0)
        {
            callback = new RequestCallback(this);
            listenForDisconnect();
        }
    }

}
