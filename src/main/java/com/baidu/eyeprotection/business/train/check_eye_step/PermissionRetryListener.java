/*
 * Turns a tap on the dialog's retry button into limit 5, which makes the fragment run the
 * AutoCheckStage probe again.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.view.View;

/**
 * 权限请求弹窗的右侧重试按钮的点击事件逻辑
 */
class PermissionRetryListener implements View.OnClickListener {
    final PermissionDialogStage stage;
    PermissionRetryListener(PermissionDialogStage stage) {

        this.stage = stage;
    }
    @Override
    public void onClick(View v) {
        stage.reportResult(new CheckState(5));
    }
}
