/*
 * Enables the guide screen's open eye button only while the box is checked, with text colour
 * guide_53b9a3 when on and white when off.
 */
package com.baidu.eyeprotection.main;

import android.widget.Button;
import android.widget.CompoundButton;

import com.baidu.eyeprotection.R;

class GuideCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final GuideActivity activity;

    GuideCheckedListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button is looked up by id on every change rather than being cached.
        final Button open = (Button) activity.findViewById(R.id.open_eye);
        if (isChecked) {
            open.setEnabled(true);
            open.setTextColor(activity.getResources().getColor(R.color.guide_53b9a3));
        } else {
            open.setEnabled(false);
            open.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
}
