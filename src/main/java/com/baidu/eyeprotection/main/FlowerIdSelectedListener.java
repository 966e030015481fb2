/*
 * Stores the id spinner's selected position in GodModeActivity.selectedId and falls back to 0 when
 * nothing is selected, so 0 cannot tell the first item from no selection.
 */
package com.baidu.eyeprotection.main;

import android.view.View;
import android.widget.AdapterView;

class FlowerIdSelectedListener implements AdapterView.OnItemSelectedListener {
    final GodModeActivity activity;

    FlowerIdSelectedListener(GodModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedId = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.selectedId = 0;
    }
}
