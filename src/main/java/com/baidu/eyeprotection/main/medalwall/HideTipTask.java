/*
 * Timer task that, after the tip delay, asks the activity's handler to hide the tip and clears the
 * pending-timer field.
 */
package com.baidu.eyeprotection.main.medalwall;

import java.util.TimerTask;

//隐藏提醒任务
class HideTipTask extends TimerTask {

    final MedalWallActivity activity;

    HideTipTask(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(1);
        activity.hideTipTimer = null;
    }
}
