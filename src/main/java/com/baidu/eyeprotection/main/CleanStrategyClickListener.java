/*
 * Passes a debounced click on the clean strategy view, wired up by GodModeBinder, to
 * GodModeActivity.onCleanStrategy; rapid repeat taps are filtered before doClick runs.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CleanStrategyClickListener extends DebouncingOnClickListener {
    final GodModeActivity activity;
    final GodModeBinder binder;

    CleanStrategyClickListener(GodModeBinder binder, GodModeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onCleanStrategy();
    }
}
