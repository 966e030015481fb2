/*
 * Turns a tap on the dialog's left button into limit 2, which makes the fragment end the step as
 * denied.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.view.View;

/**
 * 权限请求弹窗的left按钮的点击事件
 */
class PermissionDenyListener implements View.OnClickListener {
    final PermissionDialogStage stage;
    PermissionDenyListener(PermissionDialogStage stage) {
        this.stage = stage;
    }
    @Override
    public void onClick(View v) {
        stage.reportResult(new CheckState(2));
    }
}
