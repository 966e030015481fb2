/*
 * Task driven by TaskQueue; elapse returns how many of the offered milliseconds it consumed.
 */
package com.baidu.eyeprotection.base.timing;

public interface TimedTask {
    public boolean isPending();

    public boolean isExpired();

    public void onPending();

    public void onStart();

    public void onExpire();

    public long elapse(long remainMills, long nowMills);
}
