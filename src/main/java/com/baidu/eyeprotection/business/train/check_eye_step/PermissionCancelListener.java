/*
 * Turns a cancel of the permission dialog into limit 0, which sends the fragment back to the idle
 * NormalStage.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.content.DialogInterface;

/**
 * 权限请求弹窗的CancelListener事件的监听
 */
class PermissionCancelListener implements DialogInterface.OnCancelListener {
    final PermissionDialogStage stage;
    PermissionCancelListener(PermissionDialogStage stage) {
        this.stage = stage;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        stage.reportResult(new CheckState(0));
    }
}
