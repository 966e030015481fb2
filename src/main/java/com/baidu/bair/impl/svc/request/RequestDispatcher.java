/*
 * Queues BpcRequest objects and sends them through a BpcClient on one background thread. enqueue
 * adds a PendingTask to pending and signals waiter. DispatchThread sends the head task, records it
 * in inFlight by request id, and retries after a wait if sending fails. ResponseHandler closes
 * tasks from inFlight, QueueFlushCallback reorders the queue on reconnect, and delay mode 2 also
 * caches a request through CacheDao if no final answer comes first. start must run before any
 * request is sent.
 */
package com.baidu.bair.impl.svc.request;

import android.os.Parcel;

import com.baidu.bair.impl.svc.bpc.cache.CacheDao;
import com.baidu.bair.impl.svc.bpc.stats.LatencyTracker;
import com.baidu.bair.impl.svc.bpc.client.DirectBpcClient;
import com.baidu.bair.impl.svc.bpc.client.RemoteBpcClient;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.queue.SignalQueue;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestDispatcher {
    /**
     * transport used to deliver the messages
     * */
    private BpcClient transport;
    /**
     * CacheDao used to access the mechanism of cache
     */
    private CacheDao cacheDao;
    /** the number of start calls*/
    private int startCount = 0;
    /**
     * Delay in milliseconds before a delay mode 2 task is cached.
     */
    private long delayMs = 200;
    /**
     * pending tasks
     * */
    ConcurrentLinkedQueue<PendingTask> pending;
    /**
     * requests in-flight
     */
    ConcurrentHashMap<String, PendingTask> inFlight;
    private DispatchThread dispatchThread;
    private ScheduledThreadPoolExecutor scheduler;
    SignalQueue waiter;
    /**
     * Guards the pending reference, so enqueue never adds to a queue that QueueFlushCallback has
     * already drained and replaced.
     */
    Object lock;
    /**
     * Set only by QueueFlushCallback.onConnected while it rebuilds pending.
     */
    boolean paused;
    
    
    public RequestDispatcher() {
        pending = new ConcurrentLinkedQueue<PendingTask>();
        inFlight = new ConcurrentHashMap<String, PendingTask>();
        dispatchThread = new DispatchThread();
        scheduler = new ScheduledThreadPoolExecutor(2);
        waiter = new SignalQueue();
        paused = false;
        lock = new Object();
    }

    public String enqueue(BpcRequest req) {
        LatencyTracker.getInstance().recordShort(100, 0);
        if (req == null) {
            LatencyTracker.getInstance().recordShort(100, 4);
            return null;
        } 
        LatencyTracker.getInstance().recordShort(100, 3);
        req.setState(1);
        PendingTask task = new PendingTask(req);
        // delay mode 2: the request is also cached after a short delay
        if (req.getDelayMode() == 2) {
            // The same task object is both scheduled and queued; its state decides whether the
            // timed run still caches it.
            scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS);
            LatencyTracker.getInstance().recordShort(100, 2);
        } else {
            LatencyTracker.getInstance().recordShort(100, 1);
        }
        synchronized (lock) {
            pending.add(task);
        }
        // Wakes the dispatch thread, which waits on waiter between drains.
        waiter.signal();
        return req.getRequestId();
    }

    /**
     * start this request dispatcher
     * @param type the type of transport which will be generated
     */
    public synchronized void start(int type) {
        // Only the first call builds the transport, the cache and the dispatch thread; later calls
        // only count, since Thread.start fails if called twice.
        if (startCount == 0) {
            // Receive responses from the transport
            ResponseHandler handler = new ResponseHandler(this);
            // Type 1 gets a DirectBpcClient; any other value gets a RemoteBpcClient that also
            // reports connection changes to QueueFlushCallback.
            switch (type) {
            case 1:
                transport = new DirectBpcClient();
                transport.setListener(handler);
                transport.start();
                break;
            default:
                transport = new RemoteBpcClient();
                // callback used to requeue the requests
                QueueCallback callback = new QueueFlushCallback(this);
                transport.setStatusCallback(callback);
                transport.setListener(handler);
                transport.start();
                break;
            }
    
            cacheDao = new CacheDao(ServiceFramework.getInstance().getContext());
            dispatchThread.start();
        }
        startCount++;
    }

    public BpcRequest sendNow(BpcRequest req) {
        LatencyTracker.getInstance().recordShort(100, 0);
        if (req == null) {
            LatencyTracker.getInstance().recordShort(100, 4);
            return null;
        }
        req.setState(1);
        LatencyTracker.getInstance().recordShort(100, 1);
        // Bypasses pending and inFlight and returns what the transport returns; transport is null
        // until start has run.
        BpcRequest res = transport.sendRequest(req);
        if (res != null) {
            LatencyTracker.getInstance().recordShort(100, 3);
        } else {
            LatencyTracker.getInstance().recordShort(100, 4);
        }
        return res;
    }

    class PendingTask implements Runnable {
        private Object stateLock;
        private BpcRequest request;
        /**
         * Moves once from PENDING to SENDING under stateLock, by whichever of markSent and run
         * comes first.
         */
        private int state;

        public PendingTask(BpcRequest req) {
            stateLock= new Object();
            this.request = req;
            this.state = PENDING;
        }

        public BpcRequest getRequest() {
            return request;
        }

        /**
         * Called when a final response arrives; afterwards the scheduled run finds SENDING and
         * skips caching.
         */
        public void markSent() {
            synchronized (this.stateLock) {
                if (PENDING == this.state) {
                    this.state = SENDING;
                }
            }
        }
        
        @Override
        public void run() {
            synchronized (stateLock) {
                switch(this.state) {
                    case PENDING:
                        // Still unanswered after the delay, so the request is marshalled and
                        // stored in the cache under its request id, with the transport id beside
                        // it.
                        CacheDao.Entry item = new CacheDao.Entry();
                        // Serialize BpcRequest to bytes
                        Parcel p = Parcel.obtain();
                        item.tag = request.getRequestId();
                        item.ext = transport.getId();
                        request.writeToParcel(p, 0);
                        item.dat = p.marshall();
                        cacheDao.insert(item);
                        this.state = SENDING;

                        // Event start cache
                        LatencyTracker.getInstance().recordShort(300, 0);
                        break;
                    default:
                        return;
                }
            }
        }
    };

    private class DispatchThread extends Thread {

        void drainQueue() {
            // Returns at once while pending is being rebuilt.
            if (paused) {
                return;
            }

            while (!pending.isEmpty()) {
                // peek, not poll: the task stays at the head until it is sent, so a failed send
                // retries the same task.
                PendingTask task = pending.peek();
                BpcRequest r = task.getRequest();
                if (r == null) {
                    pending.poll();
                    continue;
                }
                // The token records which transport sent the request.
                r.setToken(transport.getId());
                r.setSentTime(System.currentTimeMillis());
                // Mark task into network transferring stage before sending, as an answer may come
                // back before sendString returns
                inFlight.put(r.getRequestId(), task);
                String resId = transport.sendString(r);
                LatencyTracker.getInstance().recordShort(200, 0);
                if (resId != null) {
                    // not poll: a connection made by sendString re-sorts the queue
                    pending.remove(task);
                    LatencyTracker.getInstance().recordShort(200, 3);
                } else {
                    inFlight.remove(r.getRequestId());
                    LatencyTracker.getInstance().recordShort(200, 4);
                }
                if (resId == null) {
                    // After a failure, waits on waiter with a 2000 ms timeout before the loop
                    // retries the same head task.
                    waiter.pollWithTimeout(2000L);
                }
            }
        }

        @Override
        public void run() {
            // Each pass drains the queue and then calls waiter.take, which enqueue and
            // onDisconnected feed through signal. Exceptions from a pass are swallowed so the
            // thread keeps running.
            while (!this.isInterrupted()) {
                try {
                    drainQueue();
                } catch (Exception ex) {
                    // ignored, the loop goes on
                }
    
                waiter.take();
            }
        }
    }

    static final int PENDING = 1;
    static final int SENDING = 2;

    public static final class RequestComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((PendingTask) lhs, (PendingTask) rhs);
        }

        /**
         * Orders by creation time, oldest first, comparing instead of subtracting so large
         * differences cannot overflow an int; for example, 100 against 250 gives -1.
         */
        public int compareByTime(PendingTask lhs, PendingTask rhs) {
            long lt = lhs.getRequest().getCreatedTime();
            long rt = rhs.getRequest().getCreatedTime();
            return (lt < rt ? -1 : (lt > rt ? 1 : 0));
        }

    }
}
