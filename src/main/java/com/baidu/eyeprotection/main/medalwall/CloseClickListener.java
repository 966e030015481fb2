/*
 * Dismisses the medal dialog when its close button is tapped.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MedalDialog target;

    CloseClickListener(MedalDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.dismiss();
    }
}
