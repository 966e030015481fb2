/*
 * Wraps one lazily created ScheduledThreadPoolExecutor with two core threads. ProgressReporter and
 * TaskDispatcher use it for progress ticks, delays, timeouts and cancels.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TaskScheduler {

    private ScheduledThreadPoolExecutor executor = null;

    private static volatile TaskScheduler instance = null;

    private TaskScheduler() {
        executor = new ScheduledThreadPoolExecutor(2);
    }

    /**
     * Double-checked locking on the volatile field, so only one executor is ever created.
     */
    public static TaskScheduler getInstance() {
        if (null == instance) {
            synchronized (TaskScheduler.class) {
                if (null == instance) {
                    instance = new TaskScheduler();
                }
            }
        }

        return instance;
    }

    public ScheduledFuture<?> scheduleWithDelay(Runnable command, long initialDelay,
                                                long delay, TimeUnit unit) {
        // Fixed delay: each run starts the given delay after the previous run ends, not at a fixed
        // rate.
        return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    /**
     * Cancels with interrupt and removes the future from the executor's queue. Futures from
     * ScheduledThreadPoolExecutor are also its queued Runnables, which lets the cast hold.
     */
    public void cancel(ScheduledFuture<?> task) {
        if (task != null) {
            task.cancel(true);
            executor.remove((Runnable) task);
        }
    }
}
