/*
 * A monitor built with the crash reporter; its constructor has no side effects.
 */
package com.baidu.bair.impl.crash.monitor;

import com.baidu.bair.impl.crash.CrashReporter;

public class ExceptionMonitor {
    public ExceptionMonitor(CrashReporter reporter) {
    }
}
