package com.baidu.eyeprotection.main;

import android.app.Activity;

import com.baidu.eyeprotection.main.permission.DialogShower;
import com.baidu.eyeprotection.main.permission.UpdateChecker;

import java.lang.ref.WeakReference;

/**
 * Runs the update check, then TaskCallback uses flag, flagTwo and callback to decide what follows.
 */
class DelayedTaskRunnable implements Runnable {
    final MainActivity mainActivity;
    final Activity activity;
    final boolean flag;
    final DialogShower.DismissCallback callback;
    final boolean flagTwo;

    DelayedTaskRunnable(MainActivity mainActivity, Activity activity,
                               boolean flag, DialogShower.DismissCallback callback, boolean flagTwo) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.flag = flag;
        this.callback = callback;
        this.flagTwo = flagTwo;
    }

    @Override
    public void run() {
        UpdateChecker updateChecker = new UpdateChecker();
        // Held weakly so MainActivity can reach the checker without keeping it alive.
        mainActivity.presenterRef = new WeakReference<>(updateChecker);
        updateChecker.checkForUpdate(activity, new TaskCallback(this));
    }
}
