/*
 * Failure screen for the fast-blink step: the base TrainFailScene gets the duration, session and
 * layouts, and this subclass only replaces the title and wording texts in the failed layout.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainSession;
import com.baidu.eyeprotection.business.train.base_train_scene.TrainFailScene;

class FastBlinkFailedScene extends TrainFailScene {
    public FastBlinkFailedScene(long duration, TrainSession trainSession, ViewGroup floatBarLayout, ViewGroup guideLayout,
                                ViewGroup sceneLayout, ViewGroup finishLayout, ViewGroup failedLayout) {
        super(duration, trainSession, floatBarLayout, guideLayout, sceneLayout, finishLayout, failedLayout);
        ((TextView)failedLayout.findViewById(R.id.title)).setText(R.string.fast_blink_failed_title);
        ((TextView)failedLayout.findViewById(R.id.wording)).setText(R.string.fast_blink_failed_content);
    }

    /**
     * Step id 1, the same value FastBlinkFragment returns as its step type and the guide scene as
     * its step id.
     */
    @Override
    protected int getStepId() {
        return 1;
    }
}
