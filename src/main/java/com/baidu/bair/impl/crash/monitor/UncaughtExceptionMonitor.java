/*
 * Installs itself as the process-wide default handler from its constructor and passes each
 * exception on along a chain. The reporter sees it first, then the handler that was installed
 * before this one.
 */
package com.baidu.bair.impl.crash.monitor;

import com.baidu.bair.impl.crash.CrashReporter;

/**
 * Becomes the default uncaught exception handler and hands every uncaught exception to the
 * reporter. When the reporter does not end the process (debug mode), the handler that was there
 * before gets the exception too.
 */
public class UncaughtExceptionMonitor implements Thread.UncaughtExceptionHandler {
    private final CrashReporter reporter;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UncaughtExceptionMonitor(CrashReporter reporter) {
        this.reporter = reporter;
        // The old handler is read before this one replaces it, so the chain keeps going; reading
        // it afterwards would return this object and loop forever.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        reporter.onUncaughtException(thread, throwable);
        // Null when no default handler was installed before; then nothing follows the reporter.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
