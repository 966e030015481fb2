/*
 * Tick source; TimeEngine multiplies tick counts by getTickRate to get milliseconds.
 */
package com.baidu.eyeprotection.base.timing;

public interface Ticker {
    public void start();

    public void addListener(TickListener listener);

    public void stop();

    public void reset();

    public long getTickRate();
}
