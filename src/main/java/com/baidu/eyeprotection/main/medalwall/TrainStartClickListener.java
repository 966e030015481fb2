/*
 * Starts the full training from the medal wall's find-more button and reports the start.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.eyeprotection.business.train.TrainActivity;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.stats.ReportManager;

//训练开始点击监听器
class TrainStartClickListener implements View.OnClickListener {
    final MedalWallActivity activity;

    TrainStartClickListener(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //点击训练按钮时，跳转大训练页面

        Intent intent = new Intent(activity, TrainActivity.class);
        Bundle bundle = new Bundle();
        // The bundle tells TrainActivity which scene to run, here the all-train one.
        bundle.putInt(Config.TRAIN_TYPE, Config.TRAIN_SCENE_ALL_TRAIN);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // Two events are sent: the training begin, and a medal wall click with value 3, alongside
        // 1 and 2 for a dialog and a tip.
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainBegin, 0);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.MedalWallClick, 3);
    }
}
