/*
 * Hides the medal wall's not-acquired tip on the thread that created the handler, for messages
 * sent from HideTipTask's timer thread.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.eyeprotection.R;

//隐藏提示对话框栓
class TipHideHandler extends Handler {

    final MedalWallActivity activity;

    TipHideHandler(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message hides the tip; its what value is not checked.
        LinearLayout tipLayout = (LinearLayout) activity.findViewById(R.id.tip_medal_not_acquire);
        tipLayout.setVisibility(View.GONE);
    }
}
