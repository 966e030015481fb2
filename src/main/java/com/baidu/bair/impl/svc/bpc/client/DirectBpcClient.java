/*
 * In-process BpcClient that sends requests through its own LocalRequestRouter: sendRequest uses
 * dispatchDirect and sendString uses dispatch. start passes the listener from setListener to the
 * router, so setListener and then start must come before the first send. id is random and separate
 * from the router's token.
 */
package com.baidu.bair.impl.svc.bpc.client;

import com.baidu.bair.impl.svc.bpc.BpcBinderHolder.LocalRequestRouter;
import com.baidu.bair.impl.svc.request.BpcClient;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.QueueCallback;
import com.baidu.bair.impl.svc.request.ResponseListener;

import java.util.UUID;

public class DirectBpcClient implements BpcClient
{
    private String id;

    private LocalRequestRouter router;
    private ResponseListener listener;

    public DirectBpcClient()
    {
        this.router = new LocalRequestRouter();
        this.id= UUID.randomUUID().toString();
    }

    public BpcRequest sendRequest(BpcRequest request)
    {
        return router.dispatchDirect(request);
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
    public String sendString(BpcRequest request)
    {
        return router.dispatch(request);
    }

    public void start()
    {
        router.setCallback(listener);
    }

    @Override
    public void setStatusCallback(QueueCallback queueCallback)
    {
    }
}
