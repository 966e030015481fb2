/*
 * Completion screen for the close-eye step. After the shared finish scene is built, it writes
 * close-eye title and wording strings into finishView. reportFinish adds two statistics events, a
 * part-train-end event with step 2 and the shut-eye training time taken from the inherited
 * duration.
 */
package com.baidu.eyeprotection.business.train.close_eye_blink;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFinishScene;
import com.baidu.eyeprotection.stats.ReportManager;

/**
 * 闭合完成
 */
class CloseFinishScene extends TrainFinishScene {

    CloseFinishScene(TrainSession session, long duration, ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep,
            ViewGroup finishView, ViewGroup failedView) {
        super(session, duration, floatBar, guideStep, trainStep, finishView, failedView);

        TextView tv = (TextView) finishView.findViewById(R.id.title);
        tv.setText(R.string.close_train_finish_title);
        tv = (TextView) finishView.findViewById(R.id.wording);
        tv.setText(R.string.close_train_finish_wording);
    }

    @Override
    protected void reportFinish() {
        // The base reporting runs first, then the two events specific to this step.
        super.reportFinish();
        // 统计日志记录训练完成数据
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 2);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainTime_Shut, duration);
    }
}
