/*
 * Three callbacks: onStart, onResult with a success flag, and onStop.
 */
package com.baidu.eyeprotection.util.event;

public interface EventListener {
    public void onStart();
    public void onResult(boolean success);
    public void onStop();
}
