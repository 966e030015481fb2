/*
 * Dismisses the medal dialog when its root view, outside the card, is tapped.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MedalDialog target;

    DismissClickListener(MedalDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.dismiss();
    }
}
