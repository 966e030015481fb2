/*
 * Creates a TimeEngine driven by a new 30 ms main-thread HandlerTicker.
 */
package com.baidu.eyeprotection.base;

import com.baidu.eyeprotection.base.timing.TimeEngine;

public class TickerFactory {
    public static TimeEngine createTicker() {
        return TimeEngine.create(new HandlerTicker());
    }
}
