/*
 * Turns a tap on the failure screen's retry button into limit 5, restarting the flow at the
 * AutoCheckStage probe.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.view.View;

/**
 * 检测眼球范围的检测失败界面的启动检测按钮的点击事件处理逻辑
 */
class RetryClickListener implements View.OnClickListener {
    final RetryStage stage;
    RetryClickListener(RetryStage stage) {
        this.stage = stage;
    }
    @Override
    public void onClick(View v) {
        stage.reportResult(new CheckState(5));
    }
}
