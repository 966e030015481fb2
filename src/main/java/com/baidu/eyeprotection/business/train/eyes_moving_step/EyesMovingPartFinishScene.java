/*
 * Finish scene for the eye-movement part. The constructor lets TrainFinishScene set up the
 * layouts, then overwrites the title and wording in the finish layout. reportFinish adds two
 * report events to the base ones. duration is passed to the base and read back as the field when
 * reporting.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFinishScene;
import com.baidu.eyeprotection.stats.ReportManager;

/**
 * Finish screen for the eye-movement step; it sets its own title and wording on the shared layout.
 */
public class EyesMovingPartFinishScene extends TrainFinishScene {
    /**
     * finishLayout must contain title and wording TextViews, or the lookups below fail after the
     * base constructor has already run.
     */
    EyesMovingPartFinishScene(
            TrainSession trainSession,
            long duration,
            ViewGroup floatBarLayout,
            ViewGroup guideLayout,
            ViewGroup sceneLayout,
            ViewGroup finishLayout,
            ViewGroup failedLayout) {
        super(trainSession, duration, floatBarLayout, guideLayout, sceneLayout, finishLayout, failedLayout);
        ((TextView)finishLayout.findViewById(R.id.title)).setText(R.string.sport_train_finish_title);
        ((TextView)finishLayout.findViewById(R.id.wording)).setText(R.string.sport_train_finish_wording);
    }

    /**
     * After the base behaviour, reports the end of step 4 (shown as "4/4" in EyesMovingScene) and
     * the step's duration under the move-time event.
     */
    @Override
    protected void reportFinish(){
        // Base reporting runs first, so its events go out before the step-specific ones.
        super.reportFinish();
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 4);
        // duration is reported exactly as it was handed to the constructor.
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainTime_Move, duration);
    }
}
