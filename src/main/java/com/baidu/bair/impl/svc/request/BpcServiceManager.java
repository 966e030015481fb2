/*
 * Dispatches requests from clients to per-kind handlers on one worker thread and routes the
 * handlers' answers back to the right client. enqueue records which token owns each request id and
 * queues a HandleTask. The handler answers through the shared ResponseRouter, which looks up the
 * owner and calls that token's callback, dropping the entry on a final answer. registerCallback
 * must run before enqueue, because the executor is created there.
 */
package com.baidu.bair.impl.svc.request;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service side of the request channel. Requests are handled by the handler registered for their
 * kind; answers go to the callback registered under the token the request was queued with.
 * Handlers start when the first callback registers and stop on release.
 */
public class BpcServiceManager {

    private static BpcServiceManager instance;
    private final Map<Integer, BpcServiceHandler> handlers = new ConcurrentHashMap<Integer, BpcServiceHandler>();
    /**
     * Looked up by the token a request was queued under, to decide whether a gone client's queued
     * request is dropped.
     */
    private final Map<String, KeyFilter> filters = new ConcurrentHashMap<String, KeyFilter>();
    private final Map<String, ResponseListener> callbacks = new ConcurrentHashMap<String, ResponseListener>();
    /** request id -> token it was queued under, until its final answer */
    private final Map<String, String> owners = new ConcurrentHashMap<String, String>();
    /** keys of clients that went away */
    private final Set<String> pendingKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * One router serves all handlers, so answers reach callbacks only through the owners map.
     */
    private final ResponseListener router = new ResponseRouter();
    private ExecutorService executor;
    private Context context;

    public static BpcServiceManager getInstance() {
        if (instance == null) {
            synchronized (BpcServiceManager.class) {
                if (instance == null) {
                    instance = new BpcServiceManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerHandler(int kind, BpcServiceHandler handler) {
        handlers.put(kind, handler);
        // Every handler answers through the router, never directly to a client.
        handler.setCallback(router);
        // A handler registered after the first callback starts at once; handlers registered
        // earlier are started by registerCallback.
        if (context != null) {
            handler.start(context);
        }
    }

    public void registerFilter(String token, KeyFilter filter) {
        filters.put(token, filter);
    }

    public synchronized void registerCallback(Context context, String token, ResponseListener callback) {
        callbacks.put(token, callback);
        // Only the first registration stores the context, creates the executor and starts the
        // handlers. After release clears the context, the next registration does all of this again
        // with a new executor.
        if (this.context == null) {
            this.context = context;
            executor = Executors.newSingleThreadExecutor();
            for (BpcServiceHandler handler : handlers.values()) {
                handler.start(context);
            }
        }
    }

    /**
     * Marks a client as gone: its requests still queued are dropped when their turn comes, if the
     * filter of the token they were queued under accepts the client's key.
     */
    public void addPendingKey(String key) {
        pendingKeys.add(key);
    }

    /**
     * Queues the request under token and returns its id; the answer comes through the callback
     * registered under token.
     */
    public String enqueue(String token, BpcRequest request) {
        // The owner is recorded before queuing, so an answer sent as soon as the handler runs can
        // already be routed.
        owners.put(request.getRequestId(), token);
        // Queued requests run one at a time, in queue order, on the single executor thread.
        executor.execute(new HandleTask(token, request));
        return request.getRequestId();
    }

    /**
     * Answers at once through the handler's handleQuery; null when no handler takes the kind.
     */
    public BpcRequest handleRequest(BpcRequest request) {
        BpcServiceHandler handler = handlers.get(request.getKind());
        return handler == null ? null : handler.handleQuery(request);
    }

    public synchronized void release() {
        // Handlers are stopped but stay registered, so a later registerCallback starts them again;
        // pendingKeys also survives release.
        for (BpcServiceHandler handler : handlers.values()) {
            handler.stop();
        }
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
        callbacks.clear();
        filters.clear();
        owners.clear();
    }

    /**
     * Runs one queued request. A request older than its timeout is answered with result 3 and one
     * of a kind no handler takes with result 2.
     */
    private class HandleTask implements Runnable {
        private final String token;
        private final BpcRequest request;

        HandleTask(String token, BpcRequest request) {
            this.token = token;
            this.request = request;
        }

        @Override
        public void run() {
            // The key checked is the request's own token field, while the filter comes from the
            // token it was queued under; the two may differ.
            String key = request.getToken();
            KeyFilter filter = filters.get(token);
            // A dropped request gets no answer at all; only its owner entry is removed.
            if (key != null && pendingKeys.contains(key) && filter != null && filter.accept(key)) {
                owners.remove(request.getRequestId());
                return;
            }
            BpcServiceHandler handler = handlers.get(request.getKind());
            // Age is measured when the task runs, not when it was queued: created at t=1000 with
            // timeout 5000 and run at t=7000 gives 6000 > 5000, so result 3.
            if (System.currentTimeMillis() - request.getCreatedTime() > request.getTimeout()) {
                request.setResult(3);
                // These answers go through the router like a handler's answers, and their non-zero
                // result ends the request there.
                router.onResponse(request);
            } else if (handler == null) {
                request.setResult(2);
                router.onResponse(request);
            } else {
                handler.handleRequest(request);
            }
        }
    }

    /**
     * Hands each answer to the callback of the token its request was queued under; a final
     * answer (result other than 0) ends the request.
     */
    private class ResponseRouter implements ResponseListener {
        @Override
        public void onResponse(BpcRequest request) {
            // An intermediate answer (result 0) keeps the owner entry so later answers still find
            // it; the final one removes it, and anything sent after that is dropped.
            String token = request.getResult() != 0 ? owners.remove(request.getRequestId())
                    : owners.get(request.getRequestId());
            // Answers for unknown ids, or for tokens with no callback, are dropped.
            ResponseListener callback = token == null ? null : callbacks.get(token);
            if (callback != null) {
                callback.onResponse(request);
            }
        }
    }
}
