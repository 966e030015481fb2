/*
 * A back-home click reports StepResult(2, the fragment's step type, 0) to the fragment's listener
 * and then detaches the listener.
 */
package com.baidu.eyeprotection.business.train.train_finish_step;

import android.view.View;

import com.baidu.eyeprotection.business.train.StepResult;

class BackHomeClickListener implements View.OnClickListener {

    final FullTrainFinishFragment fragment;

    BackHomeClickListener(FullTrainFinishFragment instance) {
        this.fragment = instance;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onReport(
                new StepResult(2,
                        fragment.getStepType(), 0));
        fragment.detachListener();
    }
}
