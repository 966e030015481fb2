package com.baidu.eyeprotection.base;

/**
 * Invoked from PullUpList's touch listener with the event's view-relative coordinates.
 */
public interface PullUpCallback {
    /**
     * Called while pulling up at the bottom of the list.
     */
    void onPull(float x, float y);   
    
    /**
     * Called when the touch is released after pulling up.
     */
    void onRelease();
}
