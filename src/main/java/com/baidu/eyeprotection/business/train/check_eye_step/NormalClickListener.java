/*
 * Sends limit 5 through the idle stage when its start button is tapped, so the fragment moves on
 * to the AutoCheckStage permission probe.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.view.View;

/**
 * 初始状检测眼球范围启动检测按钮的点击事件，执行二阶段权限逻辑
 */
class NormalClickListener implements View.OnClickListener {
    final NormalStage stage;
    NormalClickListener(NormalStage stage) {
        this.stage = stage;
    }
    @Override
    public void onClick(View v) {
        stage.reportResult(new CheckState(5));
    }
}
