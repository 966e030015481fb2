/*
 * Finish screen for the slow-blink step. It puts the slow-blink title and wording into the finish
 * view and adds slow-blink reports to the base finish reporting.
 */
package com.baidu.eyeprotection.business.train.slow_blink_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFinishScene;
import com.baidu.eyeprotection.stats.ReportManager;

class SlowBlinkFinishScene extends TrainFinishScene {

    public SlowBlinkFinishScene(TrainSession trainSession, long elapsed, ViewGroup floatBar,
                                ViewGroup guideStep, ViewGroup trainStep, ViewGroup finishView,
                                ViewGroup failedView) {
        super(trainSession, elapsed, floatBar, guideStep, trainStep, finishView, failedView);
        TextView title = (TextView) finishView.findViewById(R.id.title);
        title.setText(R.string.slow_train_finish_title);
        TextView wording = (TextView) finishView.findViewById(R.id.wording);
        wording.setText(R.string.slow_train_finish_wording);
    }

    @Override
    protected void reportFinish() {
        // The base reports run first. Then the PartTrainEnd event is sent with step 3, followed by
        // the slow-blink training time using the inherited duration field.
        super.reportFinish();
        ReportManager.getInstance().getCommonChannel()
                .report(ReportManager.EventType.PartTrainEnd, 3);
        ReportManager.getInstance().getCommonChannel()
                .report(ReportManager.EventType.PartTrainTime_Slow, duration);
    }

}
