/*
 * Copies the count spinner's selection into GodModeActivity.selectedCount as the raw item
 * position, so the first item and an empty selection both give 0.
 */
package com.baidu.eyeprotection.main;

import android.view.View;
import android.widget.AdapterView;

class FlowerCountSelectedListener implements AdapterView.OnItemSelectedListener {
    final GodModeActivity activity;

    FlowerCountSelectedListener(GodModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedCount = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.selectedCount = 0;
    }
}
