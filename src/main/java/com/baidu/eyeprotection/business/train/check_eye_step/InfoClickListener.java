/*
 * Opens the retry stage's information dialog when the info button is tapped; AgreeClickListener
 * closes it again.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.view.View;

/**
 * 检测眼球范围检测的失败状态下点击说明的逻辑
 */
class InfoClickListener implements View.OnClickListener {
    final RetryStage stage;
    InfoClickListener(RetryStage stage) {
        this.stage = stage;
    }
    @Override
    public void onClick(View v) {
        stage.infoDialog.show();
    }
}
