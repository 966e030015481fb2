/*
 * Closes the retry stage's information dialog when its confirm view is tapped, leaving the stage's
 * callback and buttons untouched.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.view.View;

/**
 * 失败状态界面中说明窗口中的确认按钮的点击事件逻辑
 */
class AgreeClickListener implements View.OnClickListener {
    final RetryStage stage;
    AgreeClickListener(RetryStage stage) {
        this.stage = stage;
    }
    @Override
    public void onClick(View v) {
        stage.infoDialog.hide();
    }
}
