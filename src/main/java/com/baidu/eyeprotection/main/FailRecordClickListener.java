/*
 * Passes a debounced click on the two minute fail view, bound in GodModeBinder, to
 * GodModeActivity.failRecord; the clicked view itself is not read.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FailRecordClickListener extends DebouncingOnClickListener {
    final GodModeActivity activity;
    final GodModeBinder binder;

    FailRecordClickListener(GodModeBinder binder, GodModeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.failRecord();
    }
}
