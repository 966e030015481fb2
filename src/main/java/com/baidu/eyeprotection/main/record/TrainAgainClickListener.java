/*
 * Starts TrainActivity in the all-train scene, reports a full training start plus RecordClick
 * value 2, then cancels the appraisal dialog.
 */
package com.baidu.eyeprotection.main.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.eyeprotection.business.train.TrainActivity;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.stats.ReportManager;

class TrainAgainClickListener implements View.OnClickListener {
    final AppraiseDialog owner;

    TrainAgainClickListener(AppraiseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, TrainActivity.class);
        Bundle intentData = new Bundle();
        // The scene is passed as an int extra keyed by Config.TRAIN_TYPE.
        intentData.putInt(Config.TRAIN_TYPE, Config.TRAIN_SCENE_ALL_TRAIN);
        intent.putExtras(intentData);
        owner.context.startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainBegin, 0);

        // Value 2 tells this click apart from the appraisal button's RecordClick value 1.
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordClick, 2);
        owner.dialog.cancel();
    }
}
