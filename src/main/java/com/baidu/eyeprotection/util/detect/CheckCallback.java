/*
 * Callback interface driven by this package's CheckCallbackListener from detector events.
 */
package com.baidu.eyeprotection.util.detect;

/**
 * Eye detection as the older training steps receive it: face found or lost, eyes closed, eyes
 * opened again.
 */
public interface CheckCallback {
    public void onFaceStateChanged(boolean found);

    public void onEyesClosed();

    public void onEyesOpened();
}
