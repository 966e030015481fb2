/*
 * Sends any action-bar button click to PartTrain.onClosePartTrain, which finishes that screen. The
 * type of button clicked is ignored.
 */
package com.baidu.eyeprotection.business.train;

import com.baidu.eyeprotection.common_ui.ActionBar;

class ActionBarCloseListener implements ActionBar.OnActionBarClickListener {

    final PartTrain partTrain;

    ActionBarCloseListener(PartTrain partTrain) {
        this.partTrain = partTrain;
    }

    @Override
    public void onClick(ActionBar.ButtonType bty) {
        partTrain.onClosePartTrain(null);

    }
}
