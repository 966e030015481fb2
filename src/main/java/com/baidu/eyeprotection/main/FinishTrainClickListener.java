/*
 * Passes a debounced click on the finish train view, bound in GodModeBinder, to
 * GodModeActivity.newMedal; the clicked view itself is not read.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FinishTrainClickListener extends DebouncingOnClickListener {
    final GodModeActivity activity;
    final GodModeBinder binder;

    FinishTrainClickListener(GodModeBinder binder, GodModeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.newMedal();
    }
}
