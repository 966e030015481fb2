package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.main.permission.DialogShower;
import com.baidu.eyeprotection.main.permission.GuideDialog;

class TaskCallback implements DialogShower.DismissCallback {
    final DelayedTaskRunnable task;

    TaskCallback(DelayedTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {
        // Nothing runs after destruction. With firstTimeRun set, the guide dialog shows and passes
        // callback on; otherwise callback fires directly.
        if (!task.mainActivity.destroyed) {
            if (task.firstTimeRun) {
                GuideDialog dialog = new GuideDialog();
                dialog.show(task.activity, task.callback);
            } else {
                if (task.versionUpgraded) {
                }
                task.callback.onDismiss();
            }
        }
    }
}
