/*
 * Callback interface driven by CheckCallbackListener in this package, with one method for each
 * detector event.
 */
package com.baidu.eyeprotection.util.callback;

/**
 * The eye check of the older training screen: check started, a result (eyes found), check
 * stopped.
 */
public interface CheckCallback {
    public void onCheckStarted();

    public void onCheckResult(boolean found);

    public void onCheckStopped();
}
