/*
 * Makes the medal card clickable without effect, so taps on it don't dismiss the dialog.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MedalDialog target;

    NoOpClickListener(MedalDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
    }
}
