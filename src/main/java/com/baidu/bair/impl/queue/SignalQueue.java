/*
 * A one-slot signal between threads. signal leaves at most one pending token, and take or
 * pollWithTimeout consumes it, so several signals sent before a wait collapse into one wakeup.
 */
package com.baidu.bair.impl.queue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class SignalQueue {
    private BlockingQueue<Object> blockQueue;

    public SignalQueue() {
        blockQueue = new ArrayBlockingQueue<Object>(1);
    }

    /**
     * Returns 0 after consuming a signal and -1 if interrupted while waiting.
     */
    public int take() {
        Object data = null;
        try {
            data = blockQueue.take();
        } catch (InterruptedException e) {
            // kept, so a loop that checks isInterrupted() after take ends
            Thread.currentThread().interrupt();
        }
        return data == null ? -1 : 0;
    }

    /**
     * Returns 0 for a signal, -1 when timeout milliseconds pass without one, and -2 if
     * interrupted; the interrupt status is not restored here.
     */
    public int pollWithTimeout(long timeout) {
        int ret = -2;
        try {
            Object data = blockQueue.poll(timeout, TimeUnit.MILLISECONDS);
            ret = data == null ? -1 : 0;
        } catch (InterruptedException e) {

        }
        return ret;
    }

    public void signal() {
        synchronized (this) {
            // The size check and the add run under one lock, and waiting threads only remove
            // tokens, so add never finds the single slot full and never throws.
            if(blockQueue.size() == 0){
                blockQueue.add(new Object());
            }
        }
    }
}
