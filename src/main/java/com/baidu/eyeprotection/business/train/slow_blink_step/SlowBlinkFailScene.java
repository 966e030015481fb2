/*
 * Failure screen for the slow-blink step. After the base scene is built, it swaps the failed
 * view's title and wording for the slow-blink texts.
 */
package com.baidu.eyeprotection.business.train.slow_blink_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFailScene;

class SlowBlinkFailScene extends TrainFailScene {

    public SlowBlinkFailScene(long elapsed, TrainSession trainSession, ViewGroup floatBar, ViewGroup guideStep, ViewGroup trainStep, ViewGroup finishView,
                              ViewGroup failedView) {
        super(elapsed, trainSession, floatBar, guideStep, trainStep, finishView, failedView);

        TextView title = (TextView) failedView.findViewById(R.id.title);
        title.setText(R.string.slow_faild_title);

        TextView wording = (TextView) failedView.findViewById(R.id.wording);
        wording.setText(R.string.slow_faild_wording);
    }

    @Override
    protected int getStepId() {
        // Step id 3, the same value SlowBlinkFragment returns as its step type.
        return 3;
    }

}
