/*
 * Starts an update check against the given activity and hands the rest of the flow to a
 * TaskCallback built from this runnable.
 */
package com.baidu.eyeprotection.main;

import android.app.Activity;

import com.baidu.eyeprotection.main.permission.DialogShower;
import com.baidu.eyeprotection.main.permission.UpdateChecker;

import java.lang.ref.WeakReference;

/**
 * Runs the update check, then TaskCallback uses firstTimeRun, versionUpgraded and callback to decide what follows.
 */
class DelayedTaskRunnable implements Runnable {
    /**
     * mainActivity is where updateCheckerRef is stored, while activity is what the check runs
     * against; the two may be the same object.
     */
    final MainActivity mainActivity;
    final Activity activity;
    final boolean firstTimeRun;
    final DialogShower.DismissCallback callback;
    final boolean versionUpgraded;

    DelayedTaskRunnable(MainActivity mainActivity, Activity activity,
                               boolean firstTimeRun, DialogShower.DismissCallback callback, boolean versionUpgraded) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.firstTimeRun = firstTimeRun;
        this.callback = callback;
        this.versionUpgraded = versionUpgraded;
    }

    @Override
    public void run() {
        UpdateChecker updateChecker = new UpdateChecker();
        // The weak reference lets MainActivity reach the running checker without keeping it from
        // being garbage collected.
        mainActivity.updateCheckerRef = new WeakReference<>(updateChecker);
        // TaskCallback receives this runnable itself and reads its flags and callback only when
        // the dismiss fires.
        updateChecker.checkForUpdate(activity, new TaskCallback(this));
    }
}
