/*
 * Receives tick counts; TimeEngine implements this to advance its timelines.
 */
package com.baidu.eyeprotection.base.timing;

public interface TickListener {
    public void onTick(long tickCount);
}
