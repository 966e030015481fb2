/*
 * Reacts to transport connection changes by working directly on RequestDispatcher's
 * package-private state. On connect it rebuilds pending so that in-flight and pending tasks are
 * resent oldest first. On disconnect it wakes the dispatch thread.
 */
package com.baidu.bair.impl.svc.request;

import com.baidu.bair.impl.svc.bpc.stats.LatencyTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

class QueueFlushCallback implements QueueCallback {

    final RequestDispatcher dispatcher;

    QueueFlushCallback(RequestDispatcher d) {
        dispatcher = d;
    }

    /**
     * Merge inFlight requests into the pending requests
     * queue,
     *  > the sorter uses the createdtime
     *  > the final pending queue is sorted
     */
    @Override
    public void onConnected() {
        // While paused is set, drainQueue returns at once, so no new send pass starts during the
        // rebuild.
        dispatcher.paused = true;
        ConcurrentLinkedQueue<RequestDispatcher.PendingTask>
        pending = null;
        synchronized(dispatcher.lock) {
            // Swapping in an empty queue under the lock lets enqueue keep adding while the merge
            // works on the old queue.
            pending = dispatcher.pending;        
            dispatcher.pending = new ConcurrentLinkedQueue<RequestDispatcher.PendingTask>();
        }
        
        ConcurrentLinkedQueue<RequestDispatcher.PendingTask> nq = new ConcurrentLinkedQueue<RequestDispatcher.PendingTask>();

        // collect old items from inFlight; one that is still pending (being sent now) comes below
        List<RequestDispatcher.PendingTask> sorter = new ArrayList<RequestDispatcher.PendingTask>();
        for (Object k: dispatcher.inFlight.keySet()) {
            RequestDispatcher.PendingTask t = dispatcher.inFlight.get(k);
            // A task still in pending is the one drainQueue is sending, so skipping it here keeps
            // it from appearing twice. Re-added tasks also stay in inFlight.
            if (!pending.contains(t)) {
                sorter.add(t);
            }
        }

        // collect items from pending
        while (!pending.isEmpty()) {
            sorter.add(pending.poll());
        }

        // sort
        Collections.sort(sorter, new RequestDispatcher.RequestComparator());

        // redeploy to new queue
        for (RequestDispatcher.PendingTask t : sorter) {
            nq.add(t);
        }

        // swap
        synchronized(dispatcher.lock) {
            // Tasks enqueued during the merge go after the sorted ones, in arrival order.
            while (!dispatcher.pending.isEmpty()) {
            	nq.add(dispatcher.pending.poll());
            }
            dispatcher.pending = nq;
        }
        dispatcher.paused = false;
        LatencyTracker.getInstance().recordShort(400, 0);
    }

    @Override
    public void onDisconnected() {
        dispatcher.waiter.signal();
    }
}
