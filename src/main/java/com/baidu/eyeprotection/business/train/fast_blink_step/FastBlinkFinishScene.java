/*
 * Finish screen for the fast-blink step: sets the finish title and wording, and extends the base
 * finish report with two extra common-channel events.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFinishScene;
import com.baidu.eyeprotection.stats.ReportManager;

class FastBlinkFinishScene extends TrainFinishScene {
    public FastBlinkFinishScene(TrainSession trainSession, long duration, ViewGroup floatBarLayout, ViewGroup guideLayout,
                                ViewGroup sceneLayout, ViewGroup finishLayout, ViewGroup failedLayout) {
        super(trainSession, duration, floatBarLayout, guideLayout, sceneLayout, finishLayout, failedLayout);
        ((TextView)finishLayout.findViewById(R.id.title)).setText(R.string.fast_train_finish_title);
        ((TextView)finishLayout.findViewById(R.id.wording)).setText(R.string.fast_train_finish_wording);
    }

    /**
     * Sends the base report first, then PartTrainEnd with value 1 and PartTrainTime_Fast with the
     * duration passed to the constructor.
     */
    @Override
    protected void reportFinish() {
        super.reportFinish();
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 1);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainTime_Fast, duration);
    }
}
