/*
 * Cancels the owning appraisal dialog when its close view is tapped.
 */
package com.baidu.eyeprotection.main.record;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AppraiseDialog owner;

    CloseClickListener(AppraiseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
    }
}
