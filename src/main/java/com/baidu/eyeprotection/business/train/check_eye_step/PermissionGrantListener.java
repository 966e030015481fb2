/*
 * Opens the permission guide from the dialog's right button and starts the stage's timer with a
 * new poll task, which probes the detector about once a second and closes the guide once it can
 * start.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.app.Activity;
import android.view.View;

import com.baidu.eyeprotection.business.permissionGuide.PermissionGuide;

/**
 * 权限请求弹窗的right按钮的点击事件
 */
class PermissionGrantListener implements View.OnClickListener {
    final Activity activity;
    final PermissionDialogStage stage;
    PermissionGrantListener(PermissionDialogStage stage, Activity activity) {
        this.stage = stage;
        this.activity = activity;

    }
    @Override
    public void onClick(View v) {
        // The application context is passed to the guide rather than the activity.
        PermissionGuide.showGuide(activity.getApplicationContext());
        stage.timer.addTask("loop check", stage.new PermissionPollTask());
        stage.timer.start();
    }
}
