/*
 * Watches the main thread from a daemon thread started in the constructor. Each cycle clears a
 * shared volatile flag, posts a Tick that sets it on the main looper, sleeps for the timeout and
 * then checks the flag. Interrupting the thread ends the loop.
 */
package com.baidu.bair.impl.crash.monitor;

import android.os.Handler;
import android.os.Looper;

import com.baidu.bair.impl.crash.CrashReporter;

/**
 * Watchdog: posts a tick to the main thread every five seconds; a tick that has not run five
 * seconds later means the main thread is not responding, and the reporter gets its stack trace
 * once per hang.
 */
public class AnrMonitor implements Runnable {
    private static final long TIMEOUT = 5000;

    private final CrashReporter reporter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, because it is written on the main thread and read on the watchdog thread.
     */
    private volatile boolean answered;

    public AnrMonitor(CrashReporter reporter) {
        this.reporter = reporter;
        Thread thread = new Thread(this, "Bair_AnrMonitor");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        boolean reported = false;
        while (true) {
            // The flag is cleared before posting, so only the Tick of this cycle can set it.
            answered = false;
            mainHandler.post(new Tick());
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                return;
            }
            if (answered) {
                // A cycle that was answered ends the hang. For example, in a 12-second freeze the
                // cycles at 5 and 10 seconds both see no answer, but only the first one reports;
                // the next answered cycle allows a new report.
                reported = false;
            } else if (!reported) {
                reported = true;
                // The main thread's stack is read at the end of the timeout, while it is still
                // blocked.
                reporter.onAnr(Looper.getMainLooper().getThread().getStackTrace());
            }
        }
    }

    private class Tick implements Runnable {
        @Override
        public void run() {
            answered = true;
        }
    }
}
